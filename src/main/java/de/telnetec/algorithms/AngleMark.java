package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.AbstractGeometry;
import app.construction.FlatElement;
import app.construction.PointElement;
import app.construction.VectorArrow;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * A mark of an angle: an arc of the circle around the vertex, drawn as a vector arrow with its arc
 * flag set. The inputs are the vertex and two points. With three inputs the arc starts at the first
 * point and runs to the ray of the second one through the smaller of the two angles. With a fourth
 * input, an angle element, the arc runs from the first point to the second one through the middle
 * of that angle.
 */
public class AngleMark extends AbstractAlgorithm {

  public Vec vertex, startPoint, endPoint;

  /** The angle whose sector the mark shows, or null. */
  public PointElement angle;

  public VectorArrow mark;

  private Vec center = new Vec(), from = new Vec(), to = new Vec();

  /**
   * The mode computes the mark before it asks for it, so the arc is made together with the
   * inputs.
   */
  public void setInputs(PGElement[] in) {
    super.setInputs(in);
    try {
      vertex = ((FlatElement) inputs[0]).coordinates;
      startPoint = ((FlatElement) inputs[1]).coordinates;
      endPoint = ((FlatElement) inputs[2]).coordinates;
      angle = inputs.length > 3 ? (PointElement) inputs[3] : null;
    } catch (Exception e) {
      e.printStackTrace();
    }
    createElements();
  }

  public PGElement[] createElements() {
    if (outputs != null) return outputs;
    mark = new VectorArrow();
    mark.arc = true;
    mark.anchor = new Vec();
    mark.tail = new Vec();
    mark.tip = new Vec();
    mark.setParent(AbstractGeometry.euclideanModel);
    outputs = new PGElement[] {mark};
    mark.construction = this;
    return outputs;
  }

  public void recompute() {
    center.assign(vertex).dehomogenize();
    from.assign(startPoint).dehomogenize();
    to.assign(endPoint).dehomogenize();
    double ax = from.xr - center.xr, ay = from.yr - center.yr;
    double bx = to.xr - center.xr, by = to.yr - center.yr;
    double r = Math.hypot(ax, ay);
    double a = Math.atan2(ay, ax);
    double b = Math.atan2(by, bx);

    // The middle of the arc: of the angle element's sector, or of the smaller angle.
    double mid;
    if (angle != null && angle.coefficient != null) {
      double s = Math.atan2(angle.origin.yr / angle.origin.zr - angle.target.yr / angle.target.zr,
          angle.origin.xr / angle.origin.zr - angle.target.xr / angle.target.zr);
      double d = Math.atan2(angle.handle.yr / angle.handle.zr - angle.target.yr / angle.target.zr,
          angle.handle.xr / angle.handle.zr - angle.target.xr / angle.target.zr) - s;
      d -= 2 * Math.PI * Math.floor(d / (2 * Math.PI));
      mid = s + d / 2;
    } else {
      double d = b - a;
      while (d > Math.PI) d -= 2 * Math.PI;
      while (d < -Math.PI) d += 2 * Math.PI;
      mid = a + d / 2;
    }

    AbstractGeometry.euclideanModel.projectComplex(center, new Complex(r * r), mark.matrix);
    mark.anchor.assign(from);
    mark.tip.assign(center).offset(r * Math.cos(b), r * Math.sin(b));
    mark.tail.assign(center).offset(r * Math.cos(mid), r * Math.sin(mid));
  }
}
