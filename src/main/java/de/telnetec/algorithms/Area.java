package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.AreaElement;
import app.construction.ElementData;
import app.construction.ElementSet;
import app.construction.Matrix3;
import app.construction.Point2;
import app.construction.Polygon2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The area of a polygon or of a conic, as a number element. A polygon gives the area its boundary
 * encloses (the shoelace formula on its corners); an ellipse pi times the product of its half
 * axes, taken from its matrix as pi·|det M| / det(A)^(3/2), A the upper left 2×2 block. Both are
 * Euclidean areas.
 */
public class Area extends AbstractAlgorithm implements Definable {

  public PGElement region;

  public AreaElement areaElement;

  private Vec corner = new Vec(), next = new Vec();

  public void setInputs(PGElement[] in) {
    super.setInputs(in);
    region = inputs.length > 0 ? inputs[0] : null;
  }

  public PGElement[] createElements() {
    if (outputs != null) return outputs;
    areaElement = new AreaElement();
    outputs = new PGElement[] {areaElement};
    areaElement.construction = this;
    return outputs;
  }

  public void recompute() {
    if (region instanceof Polygon2) {
      polygonArea(((Polygon2) region).pointList, areaElement.value);
    } else if (region instanceof ElementData) {
      conicArea(((ElementData) region).matrix, areaElement.value);
    } else {
      areaElement.value.assign(Double.NaN, Double.NaN);
    }
  }

  /** Half the sum of x_i·y_(i+1) - x_(i+1)·y_i over the corners, as a positive number. */
  private void polygonArea(java.util.Vector corners, Complex result) {
    int n = corners.size();
    Complex sum = new Complex();
    for (int i = 0; i < n; i++) {
      corner.assign(((Point2) corners.elementAt(i)).coordinates).dehomogenize();
      next.assign(((Point2) corners.elementAt((i + 1) % n)).coordinates).dehomogenize();
      Complex xy = new Complex(corner.xr, corner.xi).multiply(next.yr, next.yi);
      Complex yx = new Complex(corner.yr, corner.yi).multiply(next.xr, next.xi);
      sum.add(xy.subtract(yx));
    }
    sum.scale(0.5);
    if (sum.re < 0) sum.negate();
    result.assign(sum);
    dropTinyImaginary(result);
  }

  private void conicArea(Matrix3 m, Complex result) {
    Vec r0 = new Vec(m.re00, m.im00, m.re01, m.im01, m.re02, m.im02);
    Vec r1 = new Vec(m.re10, m.im10, m.re11, m.im11, m.re12, m.im12);
    Vec r2 = new Vec(m.re20, m.im20, m.re21, m.im21, m.re22, m.im22);
    Complex det = new Complex().setDeterminant(r0, r1, r2);
    Complex a = new Complex(m.re00, m.im00).multiply(m.re11, m.im11)
        .subtract(new Complex(m.re01, m.im01).multiply(m.re10, m.im10));
    // det(A)^(3/2) = det(A)·sqrt(det(A)); the sign of the matrix drops out in the absolute value.
    Complex d = new Complex(a).multiply(new Complex(a).sqrt());
    result.assign(det).divide(d).scale(Math.PI);
    if (result.re < 0) result.negate();
    dropTinyImaginary(result);
  }

  /** Rounding leaves a tiny imaginary part on a real area; it is set to zero. */
  private static void dropTinyImaginary(Complex c) {
    if (Math.abs(c.im) <= Complex.EPSILON * Math.max(1, Math.abs(c.re))) c.im = 0;
  }

  /** A single conic, or else a single polygon. */
  public void defineFrom(ElementSet defs) {
    if (defs.countSlot5() == 1)
      setInputs(new PGElement[] {defs.getSlot5(0)});
    else
      setInputs(new PGElement[] {defs.getSlot4(0)});
  }

  public boolean acceptsDefinition(ElementSet defs) {
    return defs.countSlot5() == 1 || defs.countSlot4() == 1;
  }

  public int getKind(ElementSet defs) {
    return acceptsDefinition(defs) ? 0 : 1;
  }
}
