package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.ElementSet;
import app.construction.Point2;
import app.construction.Polygon2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * The centre of a polygon, where the area mode puts its label: the centroid of the area the
 * polygon encloses, or the mean of its corners where that area is zero.
 */
public class PolygonCenter extends AbstractAlgorithm implements Definable {

  public Polygon2 polygon;

  public Vec centerPoint;

  private Vec corner = new Vec(), next = new Vec();

  public void setInputs(PGElement[] in) {
    super.setInputs(in);
    try {
      polygon = (Polygon2) inputs[0];
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public PGElement[] createElements() {
    if (outputs != null) return outputs;
    outputs = new PGElement[] {new Point2()};
    outputs[0].construction = this;
    centerPoint = ((Point2) outputs[0]).coordinates;
    return outputs;
  }

  public void recompute() {
    Vector corners = polygon.pointList;
    int n = corners.size();
    double area = 0, cx = 0, cy = 0, mx = 0, my = 0;
    for (int i = 0; i < n; i++) {
      corner.assign(((Point2) corners.elementAt(i)).coordinates).dehomogenize();
      next.assign(((Point2) corners.elementAt((i + 1) % n)).coordinates).dehomogenize();
      double cross = corner.xr * next.yr - next.xr * corner.yr;
      area += cross;
      cx += (corner.xr + next.xr) * cross;
      cy += (corner.yr + next.yr) * cross;
      mx += corner.xr;
      my += corner.yr;
    }
    if (Math.abs(area) > Vec.EPSILON) {
      // The centroid is the sum divided by three times twice the area.
      centerPoint.assign(cx / (3 * area), cy / (3 * area), 1);
    } else if (n > 0) {
      centerPoint.assign(mx / n, my / n, 1);
    } else {
      centerPoint.assign(0, 0, 0);
    }
  }

  public void defineFrom(ElementSet defs) {
    setInputs(new PGElement[] {defs.getSlot4(0)});
  }

  public boolean acceptsDefinition(ElementSet defs) {
    return defs.countSlot4() == 1;
  }

  public int getKind(ElementSet defs) {
    return acceptsDefinition(defs) ? 0 : 1;
  }
}
