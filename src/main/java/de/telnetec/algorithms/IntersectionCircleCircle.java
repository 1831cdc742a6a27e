package de.telnetec.algorithms;

import app.construction.ElementData;
import app.construction.ElementSet;
import app.construction.Matrix3;
import app.construction.Point2;
import app.construction.TwoSegmentTracing;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The two points where two circles meet. Both circles pass through the circle points, so the
 * difference b00·A - a00·B of their matrices is the line at infinity together with the radical
 * axis; the points are where the radical axis meets the first circle. They keep their identity
 * while dragging, as for IntersectionConicLine.
 */
public class IntersectionCircleCircle extends TwoSegmentTracing implements Definable {

  public Matrix3 firstCircle, secondCircle;

  public Vec radicalAxis = new Vec();

  public void setInputs(PGElement[] in) {
    super.setInputs(in);
    try {
      firstCircle = ((ElementData) inputs[0]).matrix;
      secondCircle = ((ElementData) inputs[1]).matrix;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public PGElement[] createElements() {
    if (outputs != null) return outputs;
    outputs = new PGElement[] {new Point2(), new Point2()};
    outputs[0].construction = this;
    outputs[1].construction = this;
    return outputs;
  }

  public void recompute() {
    radicalAxis(firstCircle, secondCircle, radicalAxis);
    firstCircle.intersectLine(radicalAxis, firstPoint, secondPoint);
    IntersectionConicLine.settle(firstPoint);
    IntersectionConicLine.settle(secondPoint);
    assignPoints();
  }

  /**
   * axis becomes the radical axis of the circles a and b. D = b00·a - a00·b has no x², y², xy
   * terms, so it is l∞·rᵀ + r·l∞ᵀ with l∞ = (0, 0, 1), and r = (D02, D12, D22/2).
   */
  static Vec radicalAxis(Matrix3 a, Matrix3 b, Vec axis) {
    Complex fa = new Complex(b.re00, b.im00);
    Complex fb = new Complex(a.re00, a.im00).negate();
    Complex x = new Complex(a.re02, a.im02).multiply(fa).add(new Complex(b.re02, b.im02).multiply(fb));
    Complex y = new Complex(a.re12, a.im12).multiply(fa).add(new Complex(b.re12, b.im12).multiply(fb));
    Complex z = new Complex(a.re22, a.im22).multiply(fa).add(new Complex(b.re22, b.im22).multiply(fb));
    return axis.setFromComplex(x, y, z.scale(0.5)).normalize();
  }

  /** Two circles. */
  public void defineFrom(ElementSet defs) {
    setInputs(new PGElement[] {defs.getSlot5(0), defs.getSlot5(1)});
  }

  public boolean acceptsDefinition(ElementSet defs) {
    return defs.countSlot5() == 2 && defs.countSlot1() == 0
        && defs.getSlot5(0).isCircle && defs.getSlot5(1).isCircle;
  }

  public int getKind(ElementSet defs) {
    return acceptsDefinition(defs) ? 0 : 1;
  }
}
