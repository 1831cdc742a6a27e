package app.construction;

import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.Stack;

/**
 * Holds a current style and an origin/offset transform pair, saved and restored through the
 * stacks; shared scratch vectors make each call overwrite the last result.
 */
public class ElementPainter implements Renderer {
  public DoublePoint screenPoint = new DoublePoint();
  private DoublePoint screenPoint2 = new DoublePoint();
  private DoublePoint screenPoint3 = new DoublePoint();
  private ViewPort view;
  public DrawStyle style = new DrawStyle();
  public ElementHandler transform = new ElementHandler();
  public Stack styleStack = new Stack();
  public Stack transformStack = new Stack();
  private Vec worldPoint = new Vec();
  private Vec worldPoint2 = new Vec();
  private Vec worldPoint3 = new Vec();
  private Vec currentPosition = new Vec();
  private DoublePoint extendedStart = new DoublePoint();
  private DoublePoint extendedEnd = new DoublePoint();
  public Vec tempVec = new Vec();
  public DoublePoint startPoint = new DoublePoint();
  public DoublePoint endPoint = new DoublePoint();
  public boolean visible;
  public FillRenderer fillRenderer;
  public StreamlineField shapeRenderer;

  /**
   * Creates a new ElementPainter for a given view port.
   * 
   * @param view The ViewPort this painter draws on.
   */
  public ElementPainter(ViewPort view) {
    this.transform.origin.set(Matrix3.IDENTITY);
    this.transform.offset.set(Matrix3.IDENTITY);
    this.view = view;
  }

  /**
   * Draws a String at the current position in the current point size.
   * 
   * @param text The String to be drawn.
   * @param x The x distance from the current position.
   * @param y The y distance from the current position, upwards.
   * @param align The alignment (0 left, 1 middle, 2 right).
   * @param g The Graphics object to draw on.
   */
  public void drawText(String text, int x, int y, int align, Graphics g) {
    double pointSize = this.style.getPointSize();
    Font actualFont = g.getFont();
    boolean hasToChangeFont = false;
    // Only a size mismatch swaps the font, truncating the size to int; the caller's font is put back
    // on g before return.
    if (actualFont.getSize2D() != pointSize) {
      Font newFont = new Font(actualFont.getName(), actualFont.getStyle(), (int) pointSize);
      g.setFont(newFont);
      hasToChangeFont = true;
    }
    FontMetrics fontMetrics = g.getFontMetrics();
    int width = fontMetrics.stringWidth(text);
    int start = 0;
    // Values other than 0, 1 and 2 fall back to left alignment; a text 60 wide with align 1 starts
    // 30 left of the anchor.
    switch (align) {
    case 0: {
      start = 0;
      break;
    }
    case 1: {
      start = width / 2;
      break;
    }
    case 2: {
      start = width;
      break;
    }
    }
    this.worldPoint.assign(this.currentPosition);
    this.transform.toOrigin(this.worldPoint);
    this.view.persistence.applyDrag(this.worldPoint, this.screenPoint);
    g.setColor(this.style.blendWithText(this.view.viewSet.background));
    // y is subtracted because screen y grows downward while the offset counts upward.
    g.drawString(text, (int) this.screenPoint.getX() + x - start, (int) this.screenPoint.getY() - y);
    if (hasToChangeFont) {
      g.setFont(actualFont);
    }
  }

  /**
   * Fills a square point with the actual line color. The desired position of
   * the point is a vector in euclidian space.
   * 
   * @param v The desired position of the point in euclidian coordinates.
   * @param g The Graphics to draw on.
   */
  public void fillPoint(Vec v, Graphics g) {
    this.worldPoint.assign(v);
    this.transform.toOrigin(this.worldPoint);
    this.view.persistence.applyDrag(this.worldPoint, this.screenPoint);
    double lw = this.style.getLineWidth();
    // A square of side 2*lw centred on the point; lw 3 gives 6 by 6 starting 3 pixels up and left.
    double size = 2.0 * lw;
    g.setColor(this.style.blendWithLine(this.view.viewSet.background));
    g.fillRect((int) (this.screenPoint.getX() - lw), (int) (this.screenPoint.getY() - lw), (int) size, (int) size);
  }

  /**
   * Draws a round point with the current line width as radius. Big visible
   * points get a wider border.
   * 
   * @param v The position of the point in euclidian coordinates.
   * @param g The Graphics to draw on.
   */
  public void drawPoint(Vec v, Graphics g) {
    this.worldPoint.assign(v);
    this.transform.toOrigin(this.worldPoint);
    this.view.persistence.applyDrag(this.worldPoint, this.screenPoint);
    double radius = this.style.getLineWidth();
    // Points with radius above 8 get a two-pixel border and above 5 a one-pixel border, but only
    // when visible; otherwise a plain disc, outlined only if visible.
    if ((radius > 8.0) && this.style.isVisible()) {
      drawBigPoint(this.screenPoint, g, radius);
    } else if ((radius > 5.0) && this.style.isVisible()) {
      drawMediumPoint(this.screenPoint, g, radius);
    } else {
      double size = 2.0 * radius;
      g.setColor(this.style.blendWithLine(this.view.viewSet.background));
      g.fillOval((int) (this.screenPoint.getX() - radius), (int) (this.screenPoint.getY() - radius), (int) size, (int) size);
      if (this.style.isVisible()) {
        g.setColor(this.style.blendWithHighlight(this.view.viewSet.background));
        g.drawOval((int) (this.screenPoint.getX() - radius), (int) (this.screenPoint.getY() - radius), (int) size, (int) size);
      }
    }
  }

  // draws at screenPoint with a one pixel wide border
  public void drawMediumPoint(DoublePoint position, Graphics g, double radius) {
    // Radius 6 gives a 12-pixel highlight disc with a 10-pixel line-colour disc one pixel inside.
    double size = 2.0 * radius;
    g.setColor(this.style.blendWithHighlight(this.view.viewSet.background));
    g.fillOval((int) (this.screenPoint.getX() - radius), (int) (this.screenPoint.getY() - radius), (int) size, (int) size);
    g.setColor(this.style.blendWithLine(this.view.viewSet.background));
    g.fillOval((int) (this.screenPoint.getX() - radius + 1.0), (int) (this.screenPoint.getY() - radius + 1.0), (int) size - 2, (int) size - 2);
    g.setColor(this.style.blendWithHighlight(this.view.viewSet.background));
    g.drawOval((int) (this.screenPoint.getX() - radius), (int) (this.screenPoint.getY() - radius), (int) size, (int) size);
    g.drawOval((int) (this.screenPoint.getX() - radius + 1.0), (int) (this.screenPoint.getY() - radius + 1.0), (int) size - 2, (int) size - 2);
  }

  // same as drawMediumPoint but with a two pixel wide border
  public void drawBigPoint(DoublePoint position, Graphics g, double radius) {
    double size = 2.0 * radius;
    g.setColor(this.style.blendWithHighlight(this.view.viewSet.background));
    g.fillOval((int) (this.screenPoint.getX() - radius), (int) (this.screenPoint.getY() - radius), (int) size, (int) size);
    g.setColor(this.style.blendWithLine(this.view.viewSet.background));
    g.fillOval((int) (this.screenPoint.getX() - radius + 2.0), (int) (this.screenPoint.getY() - radius + 2.0), (int) size - 4, (int) size - 4);
    g.setColor(this.style.blendWithHighlight(this.view.viewSet.background));
    g.drawOval((int) (this.screenPoint.getX() - radius), (int) (this.screenPoint.getY() - radius), (int) size, (int) size);
    g.drawOval((int) (this.screenPoint.getX() - radius + 2.0), (int) (this.screenPoint.getY() - radius + 2.0), (int) size - 4, (int) size - 4);
  }

  /**
   * Fills a rectangle with the point color, placed relative to the current
   * position.
   * 
   * @param x The x offset of the rectangle.
   * @param y The y offset of the rectangle, upwards.
   * @param width The width of the rectangle.
   * @param height The height of the rectangle.
   * @param g The Graphics to draw on.
   */
  public void drawOval2D(double x, double y, double width, double height, Graphics2D g) {
    this.worldPoint.assign(this.currentPosition);
    this.transform.toOrigin(this.worldPoint);
    this.view.persistence.applyDrag(this.worldPoint, this.screenPoint);
    this.screenPoint.translate(x, -y);
    g.setColor(this.style.blendWithPoint(this.view.viewSet.background));
    // min and abs let width and height be negative; the rectangle grows upward from the offset
    // point, so width -10 starts 10 pixels left of it.
    g.fillRect((int) Math.min(this.screenPoint.getX(), this.screenPoint.getX() + width), (int) Math.min(this.screenPoint.getY(), this.screenPoint.getY() - height), (int) Math.abs(width), (int) Math.abs(height));
  }

  /**
   * Draws the outline of a rectangle with the fill color, placed relative to
   * the current position.
   * 
   * @param x The x offset of the rectangle.
   * @param y The y offset of the rectangle, upwards.
   * @param width The width of the rectangle.
   * @param height The height of the rectangle.
   * @param g The Graphics to draw on.
   */
  public void fillRect2D(double x, double y, double width, double height, Graphics2D g) {
    this.worldPoint.assign(this.currentPosition);
    this.transform.toOrigin(this.worldPoint);
    this.view.persistence.applyDrag(this.worldPoint, this.screenPoint);
    this.screenPoint.translate(x, -y);
    g.setColor(this.style.blendWithFill(this.view.viewSet.background));
    g.drawRect((int) Math.min(this.screenPoint.getX(), this.screenPoint.getX() + width), (int) Math.min(this.screenPoint.getY(), this.screenPoint.getY() - height), (int) Math.abs(width), (int) Math.abs(height));
  }

  /**
   * Draws a segment between two offsets from the current position with the
   * fill color.
   * 
   * @param x1 The x offset of the first end point.
   * @param y1 The y offset of the first end point, upwards.
   * @param x2 The x offset of the second end point.
   * @param y2 The y offset of the second end point, upwards.
   * @param g The Graphics to draw on.
   */
  public void drawRect2D(double x1, double y1, double x2, double y2, Graphics2D g) {
    this.worldPoint.assign(this.currentPosition);
    this.transform.toOrigin(this.worldPoint);
    // The stroke is 2*dashLength-1 pixels wide, so a dash length of 2 draws 3 pixels.
    double width = (2.0 * this.style.getDashLength()) - 1.0;
    this.view.persistence.applyDrag(this.worldPoint, this.screenPoint);
    // The copy is taken before either translate, so both offsets start from the same projected
    // position.
    this.screenPoint2.setLocation(this.screenPoint);
    this.screenPoint.translate(x1, -y1);
    this.screenPoint2.translate(x2, -y2);
    g.setColor(this.style.blendWithFill(this.view.viewSet.background));
    Painter.drawSegment(g, this.screenPoint, this.screenPoint2, (int) width, false, false);
  }

  /**
   * Draws a line from one point v1 to another point v2 with the fill color.
   * 
   * @param v1 The first end point of the line.
   * @param v2 The second end point of the line.
   * @param g The Graphics to draw on.
   * @param continuation Not used.
   */
  public void drawLine(Vec v1, Vec v2, Graphics g, boolean continuation) {
    this.worldPoint.assign(v1);
    this.transform.toOrigin(this.worldPoint);
    this.worldPoint2.assign(v2);
    this.transform.toOrigin(this.worldPoint2);
    double width = (2.0 * this.style.getDashLength()) - 1.0;
    this.view.persistence.applyDrag(this.worldPoint, this.screenPoint);
    this.view.persistence.applyDrag(this.worldPoint2, this.screenPoint2);
    g.setColor(this.style.blendWithFill(this.view.viewSet.background));
    Painter.drawSegment(g, this.screenPoint, this.screenPoint2, (int) width, false, false);
  }

  /**
   * Draws a polygon defined by an array of vectors with the fill color.
   * 
   * @param v1 The vertices of the polygon.
   * @param npoints The number of vertices to use.
   * @param g The Graphics to draw on.
   */
  public void drawPolygon(Vec[] v1, int npoints, Graphics g) {
    // Only the first npoints entries of v1 are read; v1 must hold at least that many.
    double x[] = new double[npoints];
    double y[] = new double[npoints];

    for (int i = 0; i < npoints; i++) {
      Vec v = v1[i];
      this.worldPoint.assign(v);
      this.transform.toOrigin(this.worldPoint);
      this.view.persistence.applyDrag(this.worldPoint, this.screenPoint);
      x[i] = this.screenPoint.getX();
      y[i] = this.screenPoint.getY();
    }
    double width = (2.0 * this.style.getDashLength()) - 1.0;
    g.setColor(this.style.blendWithFill(this.view.viewSet.background));
    Painter.drawPolygonCoords(g, x, y, npoints);
  }

  /**
   * Draws the segment from v1 to v2 that passes through v3 with the fill
   * color. If v3 lies outside the segment on the screen, the two rays leading
   * away from v1 and v2 are drawn instead.
   * 
   * @param v1 The first end point.
   * @param v2 The second end point.
   * @param v3 A point on the part to draw.
   * @param g The Graphics to draw on.
   */
  public void drawTriangle(Vec v1, Vec v2, Vec v3, Graphics g) {
    this.worldPoint.assign(v1);
    this.transform.toOrigin(this.worldPoint);
    this.worldPoint2.assign(v2);
    this.transform.toOrigin(this.worldPoint2);
    this.worldPoint3.assign(v3);
    this.transform.toOrigin(this.worldPoint3);
    double width = (2.0 * this.style.getDashLength()) - 1.0;
    this.view.persistence.applyDrag(this.worldPoint, this.screenPoint);
    this.view.persistence.applyDrag(this.worldPoint2, this.screenPoint2);
    this.view.persistence.applyDrag(this.worldPoint3, this.screenPoint3);
    boolean continuation = false;
    // Each product is positive when v3 lies between the ends on that axis; rays are drawn only if
    // v3 is outside the range on both axes, with 1e-9 as tolerance.
    if ((((((this.screenPoint.getX() - this.screenPoint3.getX()) * (this.screenPoint3.getX() - this.screenPoint2.getX()) > -1.0e-9) || ((this.screenPoint.getY() - this.screenPoint3.getY()) * (this.screenPoint3.getY() - this.screenPoint2.getY()) > -1.0e-9)) == false))) {
      continuation = true;
    }
    g.setColor(this.style.blendWithFill(this.view.viewSet.background));
    if (continuation) {
      double gx = this.screenPoint2.getY() - this.screenPoint.getY();
      double gy = -(this.screenPoint2.getX() - this.screenPoint.getX());
      double l = Math.sqrt((gx * gx) + (gy * gy));
      // Both points lie 2000 pixels further along the v1-v2 direction, extendedStart beyond v1
      // away from v2 and extendedEnd beyond v2 away from v1.
      this.extendedStart.setLocation(this.screenPoint.getX() + ((gy / l) * 2000.0), this.screenPoint.getY() - ((gx / l) * 2000.0));
      this.extendedEnd.setLocation(this.screenPoint2.getX() - ((gy / l) * 2000.0), this.screenPoint2.getY() + ((gx / l) * 2000.0));
      Painter.drawSegment(g, this.screenPoint, this.extendedStart, (int) width, false, false);
      Painter.drawSegment(g, this.extendedEnd, this.screenPoint2, (int) width, false, false);
    } else {
      Painter.drawSegment(g, this.screenPoint, this.screenPoint2, (int) width, false, false);
    }
  }

  /**
   * Computes the screen end points of the given line at the outer border of
   * the view into startPoint and endPoint. visible tells whether both could be
   * projected.
   * 
   * @param v
   *            the line
   */
  private void updateEndpoints(Vec v) {
    // visible turns false if any end point cannot be projected.
    this.visible = true;
    EuclideanPort canvas = (EuclideanPort) this.view;
    // Lines for which isHorizontal is true are cut at the left and right outer borders, all others
    // at the top and bottom.
    if (v.isMoreHorizontal()) {
      this.tempVec.cross(canvas.outerLeft, v);
      canvas.coordinateSystem.applyDrag(this.tempVec, this.startPoint);
      this.visible = this.visible && canvas.coordinateSystem.applyDrag(this.tempVec, this.startPoint);
      this.tempVec.cross(canvas.outerRight, v);
      canvas.coordinateSystem.applyDrag(this.tempVec, this.endPoint);
      this.visible = this.visible && canvas.coordinateSystem.applyDrag(this.tempVec, this.endPoint);
    } else {
      this.tempVec.cross(canvas.outerTop, v);
      canvas.coordinateSystem.applyDrag(this.tempVec, this.startPoint);
      this.visible = this.visible && canvas.coordinateSystem.applyDrag(this.tempVec, this.startPoint);
      this.tempVec.cross(canvas.outerBottom, v);
      canvas.coordinateSystem.applyDrag(this.tempVec, this.endPoint);
      this.visible = this.visible && canvas.coordinateSystem.applyDrag(this.tempVec, this.endPoint);
    }
  }

  /**
   * Draws the given line across the whole view. Only done in a EuclideanPort.
   * 
   * @param p The line.
   * @param g The Graphics to draw on.
   */
  public void drawCross(Vec p, Graphics g) {
    this.worldPoint.assign(p);
    // Uses the offset transform, not the origin transform the other draw methods use.
    this.transform.offsetPoint(this.worldPoint);
    double width = (2.0 * this.style.getDashLength()) - 1.0;
    // Other views draw nothing and leave startPoint, endPoint and visible unchanged.
    if (!(this.view instanceof EuclideanPort)) return;
    updateEndpoints(this.worldPoint);
    g.setColor(this.style.blendWithFill(this.view.viewSet.background));
    Painter.drawSegment(g, this.startPoint, this.endPoint, (int) width, false, false);
  }

  public void setLineWidth(double x) {
    // Truncated and clamped to 1..40 before being stored as point size; 0.7 becomes 1, 55 becomes
    // 40.
    int pointSize = (int) x;
    if (pointSize < 1) {
      pointSize = 1;
    }
    if (pointSize > 40) {
      pointSize = 40;
    }
    this.style.setPointSize(pointSize);
  }

  public void setDashLength(double x) {
    // Truncated and clamped to 0..3000, stored as line width.
    int lineWidth = (int) x;
    if (lineWidth < 0) {
      lineWidth = 0;
    }
    if (lineWidth > 3000) {
      lineWidth = 3000;
    }
    this.style.setLineWidth(lineWidth);
  }

  public void setOpacity(double x) {
    // Truncated and clamped to 0..30, stored as dash length.
    int dashLength = (int) x;
    if (dashLength < 0) {
      dashLength = 0;
    }
    if (dashLength > 30) {
      dashLength = 30;
    }
    this.style.setDashLength(dashLength);
  }

  public void setRotation(double x) {
    // Clamped to 0..1, stored as opacity.
    if (x < 0.0) {
      x = 0.0;
    }
    if (x > 1) {
      x = 1.0;
    }
    this.style.setOpacity(x);
  }

  public void setVisible(boolean flag) {
    this.style.setVisible(flag);
  }

  public void moveTo(Vec v) {
    // Components are 0..1 scaled to 0..255, truncated and clamped; (0.5, 1.2, -0.1) gives fill
    // colour (127, 255, 0). The next four methods do the same for line, text, point and highlight
    // colour.
    int red = (int) (v.xr * 255);
    int green = (int) (v.yr * 255);
    int blue = (int) (v.zr * 255);
    red = Math.min(Math.max(red, 0), 255);
    green = Math.min(Math.max(green, 0), 255);
    blue = Math.min(Math.max(blue, 0), 255);
    this.style.setFillColor(ColorUtil.rgbCached(red, green, blue));
  }

  public void lineTo(Vec v) {
    int red = (int) (v.xr * 255);
    int green = (int) (v.yr * 255);
    int blue = (int) (v.zr * 255);
    red = Math.min(Math.max(red, 0), 255);
    green = Math.min(Math.max(green, 0), 255);
    blue = Math.min(Math.max(blue, 0), 255);
    this.style.setLineColor(ColorUtil.rgbCached(red, green, blue));
  }

  public void addPoint(Vec v) {
    int red = (int) (v.xr * 255);
    int green = (int) (v.yr * 255);
    int blue = (int) (v.zr * 255);
    red = Math.min(Math.max(red, 0), 255);
    green = Math.min(Math.max(green, 0), 255);
    blue = Math.min(Math.max(blue, 0), 255);
    this.style.setTextColor(ColorUtil.rgbCached(red, green, blue));
  }

  public void removePoint(Vec v) {
    int red = (int) (v.xr * 255);
    int green = (int) (v.yr * 255);
    int blue = (int) (v.zr * 255);
    red = Math.min(Math.max(red, 0), 255);
    green = Math.min(Math.max(green, 0), 255);
    blue = Math.min(Math.max(blue, 0), 255);
    this.style.setPointColor(ColorUtil.rgbCached(red, green, blue));
  }

  public void setPosition(Vec v) {
    int red = (int) (v.xr * 255);
    int green = (int) (v.yr * 255);
    int blue = (int) (v.zr * 255);
    red = Math.min(Math.max(red, 0), 255);
    green = Math.min(Math.max(green, 0), 255);
    blue = Math.min(Math.max(blue, 0), 255);
    this.style.setHighlightColor(ColorUtil.rgbCached(red, green, blue));
  }

  public void drawConnection(Matrix3 a, Matrix3 b) {
    // Composes with the current transforms, while drawLink replaces them.
    this.transform.origin.prepend(a);
    this.transform.offset.multiply(b);
  }

  public void drawLink(Matrix3 a, Matrix3 b) {
    this.transform.origin.set(a);
    this.transform.offset.set(b);
  }

  public void resetTransform() {
    this.transform.origin.set(Matrix3.IDENTITY);
    this.transform.offset.set(Matrix3.IDENTITY);
  }

  public void beginPath() {
    // Leaves both stacks untouched; endPath clears them too.
    resetTransform();
    this.style = new DrawStyle();
  }

  public void endPath() {
    this.transformStack.removeAllElements();
    this.styleStack.removeAllElements();
    resetTransform();
    this.style = new DrawStyle();
  }

  public void fillPath() {
    // Copies are pushed so later edits cannot change the saved state; origin goes in before
    // offset, so strokePath pops offset first.
    DrawStyle styleCopy = this.style.copy();
    this.styleStack.push(styleCopy);
    Matrix3 originCopy = (Matrix3) this.transform.origin.copy();
    Matrix3 offsetCopy = (Matrix3) this.transform.offset.copy();
    this.transformStack.push(originCopy);
    this.transformStack.push(offsetCopy);
  }

  public void strokePath() {
    // An empty stack leaves that part of the state as it is; the style and transform are restored
    // independently.
    if (this.styleStack.isEmpty() == false) this.style = (DrawStyle) this.styleStack.pop();
    if (this.transformStack.isEmpty() == false) {
      this.transform.offset = (Matrix3) this.transformStack.pop();
      this.transform.origin = (Matrix3) this.transformStack.pop();
    }
  }

  public void drawSelection(Vec v, Graphics g) {
    this.worldPoint.assign(v);
    this.transform.toOrigin(this.worldPoint);
    this.view.persistence.applyDrag(this.worldPoint, this.screenPoint);
    g.setColor(this.view.viewSet.selection);
    // Ring radius is the line width plus one, truncated; 3.5 gives a circle 8 pixels across.
    int lw = (int) (this.style.getLineWidth() + 1.0);
    g.drawOval((((int) this.screenPoint.getX()) - lw), (((int) this.screenPoint.getY()) - lw), 2 * lw, 2 * lw);
  }

  public void drawHandle(Vec v, Graphics g) {
    this.worldPoint.assign(v);
    this.transform.toOrigin(this.worldPoint);
    this.view.persistence.applyDrag(this.worldPoint, this.screenPoint);
    // The handle is two pixels wider than the point it marks.
    double lw = this.style.getLineWidth() + 2.0;
    double size = 2.0 * lw;
    g.setColor(this.view.viewSet.highlight);
    g.fillOval((int) (this.screenPoint.getX() - lw), (int) (this.screenPoint.getY() - lw), (int) size, (int) size);
  }

  // fills the screen rectangle between a and b with sampled colors, refining
  // the block size step by step in a scheduled job
  public void drawArc(Vec a, Vec b, final ColorSampler colorSampler, final Bitmap target, final int startStep, final int maxStep) {
    if (!(this.view instanceof EuclideanPort)) return;
    Point pa = new Point();
    this.view.persistence.updatePoint(a, pa);
    Point pb = new Point();
    this.view.persistence.updatePoint(b, pb);
    // The rectangle is clamped to the view, so parts outside the screen are never sampled.
    final int minX = Math.max(Math.min(pa.x, pb.x), 0);
    final int maxX = Math.min(Math.max(pa.x, pb.x), this.view.getWidth());
    final int minY = Math.max(Math.min(pa.y, pb.y), 0);
    final int maxY = Math.min(Math.max(pa.y, pb.y), this.view.getHeight());
    target.setOrigin(minX, minY);
    target.setSize(maxX - minX, maxY - minY);
    Job job = new Job() {
      private final int left = minX;
      private final int right = maxX;
      private final int top = minY;
      private final int bottom = maxY;
      private final Graphics graphics = target.getImage().createGraphics();
      private final ColorSampler sampler = colorSampler;
      // step 0 marks the job finished or cancelled; each full pass halves it.
      private int step = startStep;
      private int x = this.left;
      private int y = this.top;
      private final int initialStep = startStep;
      private final int finestStep = Math.max(maxStep, 1);

      public void release() {
      }

      public void cancel() {
        this.step = 0;
      }

      public long getDelay() {
        // Returns 10 while step is at least finestStep, then -1; startStep 16 with maxStep 2 gives
        // passes of 16, 8, 4 and 2.
        return (this.step >= this.finestStep) ? 10 : -1;
      }

      public void run() {
        if (this.step == 0) return;
        long start = System.currentTimeMillis();
        Vec v = new Vec();
        while (this.x <= this.right) {
          while (this.y <= this.bottom) {
            // Only passes finer than the first stop after 200 ms; x and y keep the place, so the
            // next run resumes there without halving step.
            if ((this.step < this.initialStep) && (System.currentTimeMillis() - start > 200)) { return; }
            // Each block takes the colour sampled at its centre; loops include the right and
            // bottom edges, so the last blocks may reach past them.
            getView(ElementPainter.this).persistence.dragTo(this.x + (this.step/2), this.y + (this.step/2), v);
            v.normalize();
            this.graphics.setColor(this.sampler.sample(v));
            this.graphics.fillRect(this.x - this.left, this.y - this.top, this.step, this.step);
            this.y += this.step;
          }
          this.y = this.top;
          this.x += this.step;
        }
        this.x = this.left;
        // Integer halving: an odd step such as 3 goes to 1 and then 0.
        this.step /= 2;
        Document.notifier.requestRepaintOf(getView(ElementPainter.this));
      }
    };
    target.addJob(job);
    // The coarsest pass runs at once, since it never stops on the time limit, before refinement is
    // scheduled.
    job.run();
    Document.notifier.addJob(job);
    Document.notifier.requestRepaintOf(this.view);
  }

  public BufferedImage createImage(int width, int height) {
    // An empty size gives null instead of an image.
    if (width * height == 0) return null;
    // Needs a screen device; in a headless environment this throws HeadlessException.
    GraphicsEnvironment localGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice defaultScreenDevice = localGraphicsEnvironment.getDefaultScreenDevice();
    GraphicsConfiguration defaultConfiguration = defaultScreenDevice.getDefaultConfiguration();
    return defaultConfiguration.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
  }

  /**
   * Sets the position that drawText and the 2D drawing methods start from.
   * 
   * @param v the new position.
   */
  public void setCenter(Vec v) {
    this.currentPosition.assign(v);
  }

  public void drawDot2D(double x, double y, Graphics2D g) {
    // Like drawPoint, currentPosition goes through the origin transform before projection.
    this.worldPoint.assign(this.currentPosition);
    this.transform.toOrigin(this.worldPoint);
    this.view.persistence.applyDrag(this.worldPoint, this.screenPoint);
    this.screenPoint.translate(x, -y);
    double lw = this.style.getLineWidth();
    if ((lw > 8.0) && this.style.isVisible()) {
      drawBigPoint(this.screenPoint, g, lw);
    } else if ((lw > 5.0) && this.style.isVisible()) {
      drawMediumPoint(this.screenPoint, g, lw);
    } else {
      double size = 2.0 * lw;
      g.setColor(this.style.blendWithLine(this.view.viewSet.background));
      g.fillOval((int) (this.screenPoint.getX() - lw), (int) (this.screenPoint.getY() - lw), (int) size, (int) size);
      if (this.style.isVisible()) {
        g.setColor(this.style.blendWithHighlight(this.view.viewSet.background));
        g.drawOval((int) (this.screenPoint.getX() - lw), (int) (this.screenPoint.getY() - lw), (int) size, (int) size);
      }
    }
  }

  public void drawText2D(double x, double y, String string, Graphics2D g) {
    // Always left aligned; offsets are truncated to int.
    drawText(string, (int) x, (int) y, 0, g);
  }

  public void drawObject(ShapeFactory shape, Graphics optics, ForceFieldStyle pass) {
    // Renderers are created on first use; modes other than 0 and 1 draw nothing.
    if (pass.mode == 0) {
      if (this.shapeRenderer == null) this.shapeRenderer = new StreamlineField();
      this.shapeRenderer.draw(shape, optics, pass, this.view);
    }
    if (pass.mode == 1) {
      if (this.fillRenderer == null) this.fillRenderer = new FillRenderer();
      this.fillRenderer.draw(shape, optics, pass, this.view);
    }
  }

  /**
   * Lets the anonymous Job in drawArc reach the view of its painter.
   */
  public static ViewPort getView(ElementPainter p) {
    return p.view;
  }
}
