package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.ElementData;
import app.construction.FlatElement;
import app.construction.Matrix3;
import app.construction.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The second point where two circles meet, given the first one. The inputs are the two circles and
 * the known point; the other point is where the radical axis meets the first circle again.
 */
public class OtherIntersectionCC extends AbstractAlgorithm {

  public Matrix3 firstCircle, secondCircle;

  public Vec known, result;

  public Vec radicalAxis = new Vec();

  public void setInputs(PGElement[] in) {
    super.setInputs(in);
    try {
      firstCircle = ((ElementData) inputs[0]).matrix;
      secondCircle = ((ElementData) inputs[1]).matrix;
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
    IntersectionCircleCircle.radicalAxis(firstCircle, secondCircle, radicalAxis);
    OtherIntersectionCL.otherPoint(firstCircle, radicalAxis, known, result);
  }
}
