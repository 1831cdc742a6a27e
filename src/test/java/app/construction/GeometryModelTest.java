/*
 * Checks the Matrix3 helpers and ConicSolver on small cases with known answers. Conic matrices are
 * only fixed up to scale, so assertProportional compares them up to a nonzero complex factor.
 * valueAt evaluates v·(Mv), which is zero for a point on the conic. Vec.assign with six values
 * builds complex points such as (1, i, 0) and (1, -i, 0).
 */
package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import org.junit.Test;

/**
 * The conic building blocks of the geometry models: the matrix helpers in Matrix3 and the
 * ConicSolver.
 */
public class GeometryModelTest {

  private static final double EPS = 1e-9;

  private static Complex valueAt(Matrix3 m, Vec v) {
    return new Complex().setDot(v, new Vec(v).transform(m));
  }

  /** Asserts that m is a non-zero multiple of the real matrix expected. */
  private static void assertProportional(Matrix3 expected, Matrix3 m) {
    // Only the real parts of expected are read.
    double[][] e = {{expected.re00, expected.re01, expected.re02},
        {expected.re10, expected.re11, expected.re12}, {expected.re20, expected.re21, expected.re22}};
    Complex[][] a = {{new Complex(m.re00, m.im00), new Complex(m.re01, m.im01), new Complex(m.re02, m.im02)},
        {new Complex(m.re10, m.im10), new Complex(m.re11, m.im11), new Complex(m.re12, m.im12)},
        {new Complex(m.re20, m.im20), new Complex(m.re21, m.im21), new Complex(m.re22, m.im22)}};
    int br = 0;
    int bc = 0;
    for (int r = 0; r < 3; r++) {
      for (int c = 0; c < 3; c++) {
        // Picks the largest entry of expected so the factor is divided out of a value well away
        // from zero; for diag(3, 4, -12) that entry is -12.
        if (Math.abs(e[r][c]) > Math.abs(e[br][bc])) {
          br = r;
          bc = c;
        }
      }
    }
    Complex f = new Complex(a[br][bc]).divide(new Complex(e[br][bc]));
    assertTrue("zero matrix", f.abs() > EPS);
    for (int r = 0; r < 3; r++) {
      for (int c = 0; c < 3; c++) {
        Complex want = new Complex(f).scale(e[r][c]);
        // The tolerance grows with |f|, so a conic returned at any overall scale is judged alike.
        assertEquals("re " + r + c, want.re, a[r][c].re, 1e-7 * f.abs());
        assertEquals("im " + r + c, want.im, a[r][c].im, 1e-7 * f.abs());
      }
    }
  }

  @Test
  public void crossMatrixGivesTheCrossProduct() {
    Vec v = new Vec(1, 2, 3);
    Vec x = new Vec(-2, 5, 1);
    Vec got = new Vec(x).transform(new Matrix3().setCrossMatrix(v));
    Vec want = new Vec().cross(v, x);
    assertTrue(got.equalTo(want));
    // The x component, 2·1 − 3·5 = −13, is also compared as a plain number.
    assertEquals(want.xr, got.xr, EPS);
  }

  @Test
  public void columnsAreScaledByTheVector() {
    // setColumns fills columns, so re02 is the top of the third column (1,1,1). scaleColumns
    // multiplies column k by entry k, giving 2, 3, 4 and 4 in the entries checked.
    Matrix3 m = new Matrix3().setColumns(new Vec(1, 0, 0), new Vec(0, 1, 0), new Vec(1, 1, 1))
        .scaleColumns(new Vec(2, 3, 4));
    assertEquals(2, m.re00, EPS);
    assertEquals(3, m.re11, EPS);
    assertEquals(4, m.re02, EPS);
    assertEquals(4, m.re22, EPS);
  }

  @Test
  public void symmetricOuterProductOfTheCirclePointsIsTheDualAbsolute() {
    Vec i = new Vec().assign(1, 0, 0, 1, 0, 0);
    Vec j = new Vec().assign(1, 0, 0, -1, 0, 0);
    // With I = (1, i, 0) and J = (1, -i, 0), IJᵀ + JIᵀ has 1+1 = 2 and i·(−i)·2 = 2 on the
    // diagonal and zeros elsewhere, a multiple of diag(1,1,0).
    assertProportional(new Matrix3(1, 1, 0, 0, 0, 0), new Matrix3().setOuter(i, j).symmetrize());
  }

  @Test
  public void combinedConicPassesThroughThePoint() {
    Matrix3 a = new Matrix3(1, 1, -1, 0, 0, 0);
    Matrix3 b = new Matrix3().setOuter(new Vec(0, 1, 0), new Vec(1, 0, 0)).symmetrize();
    Vec p = new Vec(2, 3, 1);
    // The unit circle alone gives 4 + 9 − 1 = 12 at p, so combine has to cancel that with b for
    // the result to pass through p.
    Matrix3 c = new Matrix3().combine(a, b, p);
    assertEquals(0, valueAt(c, p).abs(), EPS);
  }

  @Test
  public void conicThroughFivePointsOfTheUnitCircle() {
    Vec[] p = new Vec[5];
    for (int k = 0; k < 5; k++) {
      // The angles 0.3, 1.4, 2.5, 3.6 and 4.7 radians all lie within one turn, so the five points
      // are distinct.
      double t = 0.3 + 1.1 * k;
      p[k] = new Vec(Math.cos(t), Math.sin(t), 1);
    }
    Matrix3 c = new Matrix3();
    new ConicSolver().solveFromPoints(p[0], p[1], p[2], p[3], p[4], c);
    assertProportional(new Matrix3(1, 1, -1, 0, 0, 0), c);
  }

  @Test
  public void bisectorsAreTheHarmonicPairOfTheCirclePointLines() {
    Vec center = new Vec(0, 0, 1);
    Vec toI = new Vec().cross(center, new Vec().assign(1, 0, 0, 1, 0, 0));
    Vec toJ = new Vec().cross(center, new Vec().assign(1, 0, 0, -1, 0, 0));
    Vec xAxis = new Vec(0, 1, 0);
    Vec diagonal = new Vec(1, -1, 0);
    Vec first = new Vec();
    Vec second = new Vec();
    new ConicSolver().solvePointPair(toI, toJ, xAxis, diagonal, first, second);
    // The bisectors of y = 0 and y = x run at 22.5° and 112.5°.
    double s = Math.sin(Math.PI / 8);
    double c = Math.cos(Math.PI / 8);
    Vec b1 = new Vec(-s, c, 0);
    Vec b2 = new Vec(c, s, 0);
    // Either order of the two bisectors is accepted. (−s, c, 0) is the line y = x·tan 22.5°, and
    // (c, s, 0) is perpendicular to it.
    assertTrue(first.equalTo(b1) && second.equalTo(b2) || first.equalTo(b2) && second.equalTo(b1));
  }

  @Test
  public void conicWithGivenFociAndTangent() {
    Vec i = new Vec().assign(1, 0, 0, 1, 0, 0);
    Vec j = new Vec().assign(1, 0, 0, -1, 0, 0);
    Matrix3 dual = new Matrix3();
    // Foci (±1, 0) and the tangent x = 2: the ellipse x²/4 + y²/3 = 1.
    new ConicSolver().solveFromTangents(i, j, new Vec(1, 0, 1), new Vec(-1, 0, 1),
        new Vec(1, 0, -2), dual);
    // The solver gives a dual conic; its adjoint is the point conic, expected to be 3x² + 4y² −
    // 12.
    Matrix3 conic = new Matrix3().setAdjoint(dual);
    assertProportional(new Matrix3(3, 4, -12, 0, 0, 0), conic);
  }

  @Test
  public void clearedStateIsTheZeroMatrix() {
    // setComplex and clearState return the matrix, so the calls chain; a tolerance of 0 demands
    // exactly zero.
    Matrix3 m = new Matrix3(1, 2, 3, 4, 5, 6).setComplex(true).clearState();
    assertEquals(0, m.re12, 0);
    assertTrue(!m.complex);
  }
}
