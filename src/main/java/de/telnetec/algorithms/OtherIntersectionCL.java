package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.ElementData;
import app.construction.FlatElement;
import app.construction.Matrix3;
import app.construction.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The second point where a line meets a conic, given the first one. The inputs are the conic, the
 * line and the known point. With a point r of the line other than the known point k, the points
 * k + t·r meet the conic where 2t·kᵀCr + t²·rᵀCr = 0, so the other one is
 * (rᵀCr)·k - 2(kᵀCr)·r. It follows the construction without any choice between two roots.
 */
public class OtherIntersectionCL extends AbstractAlgorithm {

  public Matrix3 conic;

  public Vec line, known;

  public Vec result;

  public void setInputs(PGElement[] in) {
    super.setInputs(in);
    try {
      conic = ((ElementData) inputs[0]).matrix;
      line = ((FlatElement) inputs[1]).coordinates;
      known = ((FlatElement) inputs[2]).coordinates;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public PGElement[] createElements() {
    if (outputs != null) return outputs;
    outputs = new PGElement[] {new Point2()};
    outputs[0].construction = this;
    result = ((Point2) outputs[0]).coordinates;
    return outputs;
  }

  public void recompute() {
    otherPoint(conic, line, known, result);
  }

  /** result becomes the other point where the line meets the conic, k being one of them. */
  static Vec otherPoint(Matrix3 c, Vec line, Vec k, Vec result) {
    // r is where the line meets the coordinate line on which k lies farthest, so r is not k.
    double ax = k.xr * k.xr + k.xi * k.xi;
    double ay = k.yr * k.yr + k.yi * k.yi;
    double az = k.zr * k.zr + k.zi * k.zi;
    Vec axis = ax >= ay && ax >= az ? new Vec(1, 0, 0) : (ay >= az ? new Vec(0, 1, 0) : new Vec(0, 0, 1));
    Vec r = new Vec().cross(line, axis);
    Vec cr = new Vec(r).transform(c);
    Complex rr = new Complex().setDot(r, cr);
    Complex kr = new Complex().setDot(k, cr).scale(-2);
    Vec part = new Vec(r).scale(kr);
    result.assign(k).scale(rr).add(part);
    IntersectionConicLine.settle(result);
    return result;
  }
}
