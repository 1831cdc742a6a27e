package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.AbstractGeometry;
import app.construction.ElementData;
import app.construction.Matrix3;
import app.construction.Point2;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The helper circle of the regular polygon on an edge. The inputs are a corner and the midpoint of
 * the edge; the circle goes around the corner with the radius of the polygon with cornerCount
 * corners, so it meets the perpendicular bisector of the edge in the centre of the polygon, once
 * on each side. In the right triangle of centre, midpoint and corner the angle at the centre is
 * pi/n, so the radius R follows from the half edge a by sin(pi/n)·R = a in the Euclidean plane,
 * sin(pi/n)·sinh R = sinh a in the hyperbolic and sin(pi/n)·sin R = sin a in the elliptic one.
 */
public class CircleHelperForPolygons extends AbstractAlgorithm {

  public int cornerCount = 3;

  public Vec corner, midpoint;

  public Matrix3 transform;

  private Complex halfEdge = new Complex();

  public void setCornerCount(int n) {
    cornerCount = n;
  }

  public void setInputs(PGElement[] in) {
    super.setInputs(in);
    try {
      corner = ((Point2) inputs[0]).coordinates;
      midpoint = ((Point2) inputs[1]).coordinates;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public PGElement[] createElements() {
    if (outputs != null) return outputs;
    outputs = new PGElement[] {new ElementData()};
    outputs[0].construction = this;
    transform = ((ElementData) outputs[0]).matrix;
    ((ElementData) outputs[0]).setParent(parent);
    return outputs;
  }

  public void recompute() {
    AbstractGeometry g = TrRotationLL.geometryOf(parent);
    g.computeValue(corner, midpoint, halfEdge);
    double a = Math.abs(halfEdge.re);
    double s = Math.sin(Math.PI / cornerCount);
    double r;
    if (g instanceof Hyperbolic) {
      r = asinh(Math.sinh(a) / s);
    } else if (g instanceof Elliptic) {
      r = Math.asin(Math.min(1, Math.sin(a) / s));
    } else {
      r = a / s;
    }
    g.projectComplex(corner, new Complex(r * r), transform);
    transform.setComplex(corner.complex);
  }

  private static double asinh(double x) {
    return Math.log(x + Math.sqrt(x * x + 1));
  }

  /** Written after the inputs, so the corner count comes back when the file is read. */
  public int getTrailingArgCount() {
    return 1;
  }

  public void setTrailingArgs(java.util.Vector args) {
    cornerCount = (int) ((Complex) args.elementAt(0)).re;
  }

  public void prepareArgs(java.util.Vector args) {
    args.addElement(new Complex(cornerCount));
  }
}
