package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.AbstractGeometry;
import app.construction.ElementFilter;
import app.construction.ElementSet;
import app.construction.FlatElement;
import app.construction.Matrix3;
import app.construction.Point2;
import app.construction.Polygon2;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * A regular polygon from its centre (M) and a corner (P). The corners are P and its images under
 * the powers of the rotation about M by the central angle, a motion of the parent geometry. Given
 * two more inputs, two lines through M (the first through P), the rotation is the product of the
 * reflections in them, a turn by twice their angle. Without them the rotation turns the line MP by
 * half the central angle. A regular polygon has the corner count set; otherwise the polygon is the
 * one whose side is as long as MP (in the plane the hexagon), stepped around the circle with the
 * compass, and its corner count is the parameter 2·pi/theta rounded, theta the angle of an
 * equilateral triangle of that side: cos theta = 1/2 in the plane, cosh d/(cosh d + 1) in the
 * hyperbolic and cos d/(cos d + 1) in the elliptic geometry.
 */
public class PolygonMP extends AbstractAlgorithm implements MultiAddable {

  public int cornerCount;

  public boolean regular;

  public Vec center, corner, firstLine, secondLine;

  public Polygon2 polygon;

  private Vec side = new Vec(), half = new Vec(), image = new Vec();
  private Matrix3 rotation = new Matrix3();
  private Complex distance = new Complex();

  public void setCornerCount(int n) {
    cornerCount = n;
  }

  public void setRegular(boolean regular) {
    this.regular = regular;
  }

  public void setInputs(PGElement[] in) {
    super.setInputs(in);
    try {
      center = ((FlatElement) inputs[0]).coordinates;
      corner = ((FlatElement) inputs[1]).coordinates;
      firstLine = inputs.length > 3 ? ((FlatElement) inputs[2]).coordinates : null;
      secondLine = inputs.length > 3 ? ((FlatElement) inputs[3]).coordinates : null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public PGElement[] createElements() {
    if (outputs != null) return outputs;
    polygon = new Polygon2();
    outputs = new PGElement[] {polygon};
    polygon.construction = this;
    return outputs;
  }

  public void recompute() {
    AbstractGeometry g = TrRotationLL.geometryOf(parent);
    int n;
    if (firstLine != null) {
      rotation.set(TrRotationLL.reflection(g, secondLine)).multiply(TrRotationLL.reflection(g, firstLine));
      n = regular && cornerCount >= 3 ? cornerCount : sidesFromLines(g);
    } else {
      n = getSides();
      double step = regular ? 2 * Math.PI / n : centralAngle(g);
      side.cross(center, corner);
      TrRotationLL.rotateLine(g, side, center, step / 2, half);
      rotation.set(TrRotationLL.reflection(g, half)).multiply(TrRotationLL.reflection(g, side));
    }
    rotation.normalize();

    // The first corner is the input itself; the others are kept by the polygon.
    Vector corners = polygon.pointList;
    if (corners.size() != n || corners.size() == 0 || corners.elementAt(0) != inputs[1]) {
      corners.removeAllElements();
      corners.addElement(inputs[1]);
      for (int k = 1; k < n; k++) {
        Point2 p = new Point2();
        p.construction = this;
        corners.addElement(p);
      }
    }
    image.assign(corner);
    for (int k = 1; k < n; k++) {
      TrRotationLL.realPhase(image.transform(rotation).normalize());
      ((Point2) corners.elementAt(k)).coordinates.assign(image).clean();
    }
  }

  /** The number of turns by twice the angle of the two lines that make a full turn. */
  private int sidesFromLines(AbstractGeometry g) {
    Complex a = new Complex();
    g.computeCrossRatio(firstLine, secondLine, a);
    double angle = Math.abs(a.re) % Math.PI;
    angle = Math.min(angle, Math.PI - angle);
    return angle > 0 ? Math.max(3, (int) Math.round(Math.PI / angle)) : 3;
  }

  /** The angle at the centre between neighbouring corners of the polygon whose side is MP. */
  private double centralAngle(AbstractGeometry g) {
    g.computeValue(center, corner, distance);
    double d = Math.abs(distance.re);
    double cos;
    if (g instanceof Hyperbolic) {
      cos = Math.cosh(d) / (Math.cosh(d) + 1);
    } else if (g instanceof Elliptic) {
      cos = Math.cos(d) / (Math.cos(d) + 1);
    } else {
      cos = 0.5;
    }
    return Math.acos(Math.max(-1, Math.min(1, cos)));
  }

  /**
   * 2·pi divided by the central angle: the number of corners the polygon whose side is MP has,
   * not rounded; 0 where there is no such polygon.
   */
  public Complex getParameter() {
    double theta = centralAngle(TrRotationLL.geometryOf(parent));
    return new Complex(theta > 0 && !Double.isNaN(theta) ? 2 * Math.PI / theta : 0);
  }

  /** The corner count: as set for a regular polygon, otherwise the parameter rounded. */
  public int getSides() {
    if (regular && cornerCount >= 3) return cornerCount;
    return Math.max(3, (int) Math.round(getParameter().re));
  }

  /** The side of the polygon is fixed to its radius, so the corner count follows the radius. */
  public boolean isFixed() {
    return !regular;
  }

  /** The corner count 3 to 15 that the parameter lies within 0.1 of, or 0. */
  public int pickSides(double value) {
    int n = (int) Math.round(value);
    return n >= 3 && n <= 15 && Math.abs(value - n) < 0.1 ? n : 0;
  }

  /**
   * The radius, in the measure of the parent geometry, for which the polygon whose side is its
   * radius has exactly n corners; 0 where the geometry has no such radius (always in the plane).
   */
  public double sideRadius(int n) {
    AbstractGeometry g = TrRotationLL.geometryOf(parent);
    double cos = Math.cos(2 * Math.PI / n);
    double c = cos / (1 - cos);
    if (g instanceof Hyperbolic && c >= 1) {
      return Math.log(c + Math.sqrt(c * c - 1));
    }
    if (g instanceof Elliptic && c >= 0 && c <= 1) {
      return Math.acos(c);
    }
    return 0;
  }

  /** The centre and a corner, and where given the two lines of the rotation. */
  public void defineFrom(ElementSet defs) {
    if (defs.countSlot1() >= 2) {
      setInputs(new PGElement[] {defs.getSlot0(0), defs.getSlot0(1), defs.getSlot1(0), defs.getSlot1(1)});
    } else {
      setInputs(new PGElement[] {defs.getSlot0(0), defs.getSlot0(1)});
    }
  }

  public boolean acceptsDefinition(ElementSet defs) {
    return defs.countSlot0() == 2;
  }

  public int getKind(ElementSet defs) {
    return defs.countSlot0() < 2 ? defs.countSlot0() + 1 : 0;
  }

  /** The corner may snap to any element. */
  public ElementFilter getTemplate() {
    return ElementFilter.ALL;
  }

  /** Both points are given by the mouse: the centre on press, the corner on release. */
  public int getArity() {
    return 0;
  }
}
