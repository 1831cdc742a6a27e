package app.construction;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Builds conics from incidences. Every method works the same for points and for lines: given
 * lines instead of points, it builds the dual conic, made of tangents, whose adjoint is the conic
 * of points.
 */
public class ConicSolver {

  /**
   * The conic through a, b, c, d and e. The line pairs (a×c, b×d) and (a×d, b×c) both pass through
   * a, b, c and d; the member of their pencil through e is the conic.
   */
  public void solveFromPoints(Vec a, Vec b, Vec c, Vec d, Vec e, Matrix3 conic) {
    Matrix3 first = linePair(new Vec().cross(a, c), new Vec().cross(b, d));
    Matrix3 second = linePair(new Vec().cross(a, d), new Vec().cross(b, c));
    conic.combine(first, second, e);
  }

  /**
   * The conic of the pencil spanned by the pairs (a, b) and (c, d) that passes through e. For the
   * points a, b, c, d and a line e it is the dual conic tangent to the four lines joining a or b to
   * c or d and to e (given the circle points and two foci, a conic with these foci); for the lines
   * a, b and c = d it is the conic touching a and b where they meet c, through the point e.
   */
  public void solveFromTangents(Vec a, Vec b, Vec c, Vec d, Vec e, Matrix3 conic) {
    conic.combine(linePair(a, b), linePair(c, d), e);
  }

  /**
   * The pair (first, second) that separates both the pair (a, b) and the pair (c, d)
   * harmonically; all six lie in one pencil (lines through one point, or points on one line).
   * For the two lines to the circle points and two other lines through a point these are the
   * bisectors of the angle of the other two.
   */
  public void solvePointPair(Vec a, Vec b, Vec c, Vec d, Vec first, Vec second) {
    // With c = c1·a + c2·b and d = d1·a + d2·b, the pair is sqrt(c1·d1)·a ± sqrt(c2·d2)·b.
    Vec ab = new Vec().cross(a, b);
    Vec w = new Vec(ab).conjugate();
    Complex c1 = new Complex().setDot(new Vec().cross(c, b), w);
    Complex c2 = new Complex().setDot(new Vec().cross(a, c), w);
    Complex d1 = new Complex().setDot(new Vec().cross(d, b), w);
    Complex d2 = new Complex().setDot(new Vec().cross(a, d), w);
    Complex s = c1.multiply(d1).sqrt();
    Complex t = c2.multiply(d2).sqrt();
    Vec pa = new Vec(a).scale(s);
    Vec pb = new Vec(b).scale(t);
    first.assign(pa).add(pb);
    second.assign(pa).subtract(pb);
  }

  /** The symmetric matrix (p·qᵀ + q·pᵀ)/2: the pair of the lines p and q, or dually of two points. */
  private static Matrix3 linePair(Vec p, Vec q) {
    return new Matrix3().setOuter(p, q).symmetrize();
  }
}
