/*
 * Shows a Polygon2 as an area on a port. The constructor turns each corner into a screen point
 * through the canvas persistence, and buildShape redoes this into the same arrays, so the corner
 * count is fixed when the view is made.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

public class PolygonView extends ElementView {

  public Polygon polygon = new Polygon();

  public int pointCount;

  public Polygon hitPolygon = new Polygon();

  public java.awt.Point tempPoint = new java.awt.Point();

  public PolygonView(PGElement element, ViewPort canvas) {
    super(element, canvas);
    // buildShape writes only this many corners, into the arrays that addPoint grows below.
    pointCount = ((Polygon2) this.element).pointList.size();
    for (int i = 0; i < pointCount; i++) {
      this.canvas.persistence.updatePoint(((Point2) ((Polygon2) this.element).pointList.elementAt(i)).coordinates,
              tempPoint);
      polygon.addPoint(tempPoint.x, tempPoint.y);
    }
  }

  public void buildShape() {
    Polygon2 poly2 = (Polygon2) element;
    // A hidden polygon is disabled; a visible one that cannot be selected is enabled only while
    // canvas.dirty is set.
    enabled = poly2.visible
            && (poly2.selectable || canvas.dirty);
    for (int i = 0; i < pointCount; i++) {
      canvas.persistence.updatePoint(((Point2) poly2.pointList.elementAt(i)).coordinates,
              tempPoint);
      polygon.xpoints[i] = tempPoint.x;
      polygon.ypoints[i] = tempPoint.y;
    }
  }

  public ColorTable getFontContext() {
    return canvas.thirdCamera;
  }

  public Color getDefaultColor() {
    Attribute style = getStyle();
    return element.getBorderColor(canvas.thirdCamera, style);
  }

  public Color getHighlightColor() {
    Attribute style = getStyle();
    return element.getAuxColor(canvas.thirdCamera, style);
  }


  public void paint(Graphics2D g) {

    getStrokeColor();
    Color hcolor = getHighlightDrawColor();
    // The area is filled only while the view is selected or beyond its limit; otherwise nothing is
    // drawn.
    if (isSelected() || isBeyondLimit()) {
      g.setColor(hcolor);
      g.fillPolygon(polygon);
      if (isSelectionShown()) {
        g.setColor(getBackgroundColor());
        // A background outline one pixel wider under the border leaves a thin halo; for example,
        // line size 2 gives a 3-pixel halo under a 2-pixel border.
        Painter.drawPolygonOutline(g,
                polygon.xpoints, polygon.ypoints,
                pointCount, element.appearance.getLineSize() + 1);
        if (((Polygon2) element).appearance.hasLineBorder()) {
          g.setColor(getFillColor());
          Painter.drawPolygonOutline(g,
                  polygon.xpoints, polygon.ypoints,
                  pointCount, element.appearance.getLineSize());
        }
      } else if (((Polygon2) element).appearance.hasLineBorder()) {
        g.setColor(getFillColor());
        Painter.drawPolygonOutline(g,
                polygon.xpoints, polygon.ypoints,
                pointCount, element.appearance.getLineSize());
      }
    }

  }

  public int getZOrder() {
    return 0;
  }

  public boolean hitTest(int x, int y) {
  	// A hit needs the point inside the screen polygon and the style's visibility above the port's
  	// step.
  	return polygon.contains(x, y) && ((getStyle()).visibility > ((ViewPort) canvas).step);
  }

}
