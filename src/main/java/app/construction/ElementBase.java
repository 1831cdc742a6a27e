/*
 * Drawing view for a geometry element. Its colors come from the element, using the canvas's third
 * camera and the current style. Spans and circles get an extra, wider shadow pass while the
 * selection is shown. hitTest and getHandleAt map screen points through the canvas persistence and
 * test them against transform. afterUpdate sizes the per-row int arrays, so it must run before
 * they are used.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;

public abstract class ElementBase extends ElementView
{
  public int dimension;
  public int thickness;
  /**
   * Per-row buffers holding one entry per canvas pixel row plus 15. They stay null until
   * afterUpdate first runs.
   */
  public int[] nearestPoints;
  public int[] xCoords;
  public int[] yCoords;
  public int[] scratch;
  /**
   * Scratch values reused by each hitTest call, so a probe allocates nothing.
   */
  private final Vec tmpA = new Vec();
  private final Vec tmpB = new Vec();
  private final Complex complexA = new Complex();
  private final Complex complexB = new Complex();

  public Matrix3 transform = new Matrix3();
  public Matrix3 inverse = new Matrix3();

  public ElementBase(PGElement element, ViewPort viewPort)
  {
    super(element, viewPort);
  }

  public ColorTable getFontContext()
  {
    return this.canvas.secondaryCamera;
  }

  public Color getDefaultColor()
  {
    Attribute style = getStyle();
    return this.element.getBorderColor(this.canvas.thirdCamera, style);
  }

  public Color getHighlightColor()
  {
    Attribute style = getStyle();
    return this.element.getAuxColor(this.canvas.thirdCamera, style);
  }

  public int getZOrder()
  {
    return 1;
  }

  public int lastHeight = 0;

  /**
   * Reallocates the four arrays only when the height changes. A 600-pixel canvas gives 615
   * entries, and a later call at the same height keeps the old arrays and their contents.
   */
  public void afterUpdate()
  {
    int i = this.canvas.getHeight() + 15;
    if (i != this.lastHeight) {
      this.lastHeight = i;
      this.nearestPoints = new int[i];
      this.xCoords = new int[i];
      this.yCoords = new int[i];
      this.scratch = new int[i];
    }
  }

  /**
   * The shadow pass goes first and one size larger, so the main fill is drawn over it and the
   * shadow shows as a rim.
   */
  public void fillSpan(Graphics graphics, Color shadowColor, Color color, int[] xPoints, int[] yPoints, int count, int size)
  {
    if (isSelectionShown()) {
      graphics.setColor(shadowColor);
      Painter.fillPolygon(graphics, xPoints, yPoints, count, size + 1);
    }
    graphics.setColor(color);
    Painter.fillPolygon(graphics, xPoints, yPoints, count, size);
  }

  public void fillPolygon(Graphics graphics, Color shadowColor, Color color, int[] xPoints, int[] yPoints, int count, int size)
  {
    graphics.setColor(color);
    Painter.drawPolygon(graphics, xPoints, yPoints, count);
  }

  public void drawCircle(Graphics graphics, Color shadowColor, Color color, double x, double y, double radius, int size)
  {
    if (isSelectionShown()) {
      graphics.setColor(shadowColor);
      Painter.drawCircle(graphics, x, y, radius, size + 1);
    }
    graphics.setColor(color);
    Painter.drawCircle(graphics, x, y, radius, size);
  }

  public boolean hitTest(int x, int y)
  {
    // The element counts as hidden at the current step when its style's visibility is not above
    // the viewport's step.
    if (getStyle().visibility <= ((ViewPort)this.canvas).step) return false;

    // probe 6 pixels to either side, first horizontally, then vertically
    this.canvas.persistence.dragTo((double)(x - 6), (double)y, this.tmpA);
    this.canvas.persistence.dragTo((double)(x + 6), (double)y, this.tmpB);
    // The transform is evaluated at both probe points and the two results are multiplied. A
    // negative real part counts as a hit, as when two real values differ in sign (−2 · 3 = −6),
    // meaning the element passes between the probes.
    this.complexA.evaluate(this.transform, this.tmpA);
    this.complexB.evaluate(this.transform, this.tmpB);
    this.complexA.multiply(this.complexB);
    if ((this.complexA.re < 0.0D) && (this.enabled)) return true;

    this.canvas.persistence.dragTo((double)x, (double)(y + 6), this.tmpA);
    this.canvas.persistence.dragTo((double)x, (double)(y - 6), this.tmpB);
    this.complexA.evaluate(this.transform, this.tmpA);
    this.complexB.evaluate(this.transform, this.tmpB);
    this.complexA.multiply(this.complexB);
    if ((this.complexA.re < 0.0D) && (this.enabled)) return true;

    return false;
  }

  public DoublePoint getHandleAt(int x, int y)
  {
    Vec point = new Vec();
    Vec first = new Vec();
    Vec second = new Vec();
    this.canvas.persistence.dragTo((double)x, (double)y, point);
    // first and second receive two candidate points, which are normalized before their squared
    // distances to the mouse point are compared; on a tie the second is kept.
    point.intersect(this.transform, second, first);
    first.normalize();
    second.normalize();
    // keep the nearer of the two candidates
    point.assign((point.xr - first.xr) * (point.xr - first.xr) + (point.yr - first.yr) * (point.yr - first.yr) < (point.xr - second.xr) * (point.xr - second.xr) + (point.yr - second.yr) * (point.yr - second.yr) ? first : second);
    DoublePoint handle = new DoublePoint();
    this.canvas.persistence.applyDrag(point, handle);
    return handle;
  }
}
