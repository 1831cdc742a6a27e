/*
 * Checks the 3x3 complex matrix used for homogeneous coordinates: product, inverse, how points and
 * lines are moved by a transformation, and where a conic meets a line or another conic. Matrices
 * are built entry by entry with real and imaginary parts, and results are compared within a fixed
 * tolerance.
 */
package app.construction;

import static org.junit.Assert.assertEquals;

import de.telnetec.math.Vec;
import org.junit.Test;

public class Matrix3Test {

  private static final double EPS = 1e-9;

  private static void assertEntries(double[] expected, Matrix3 m) {
    // Both arrays run row by row, so index k is row k / 3, column k % 3.
    double[] re = {m.re00, m.re01, m.re02, m.re10, m.re11, m.re12, m.re20, m.re21, m.re22};
    double[] im = {m.im00, m.im01, m.im02, m.im10, m.im11, m.im12, m.im20, m.im21, m.im22};
    for (int k = 0; k < 9; k++) {
      assertEquals("re entry " + k, expected[k], re[k], EPS);
      assertEquals("im entry " + k, 0, im[k], EPS);
    }
  }

  private static Matrix3 real(double a00, double a01, double a02, double a10, double a11,
      double a12, double a20, double a21, double a22) {
    // set takes the nine entries row by row, each as a real part followed by an imaginary part.
    return new Matrix3().set(a00, 0, a01, 0, a02, 0, a10, 0, a11, 0, a12, 0, a20, 0, a21, 0,
        a22, 0);
  }

  @Test
  public void multiplyIsTheMatrixProduct() {
    Matrix3 a = real(1, 2, 0, 0, 1, 3, 4, 0, 1);
    // Row 0 of a, (1, 2, 0), against b's columns gives 1·2 + 2·1 = 4, then 2 and 1, the first
    // three expected entries.
    Matrix3 b = real(2, 0, 1, 1, 1, 0, 0, 5, 1);
    // a·b, row by row
    assertEntries(new double[] {4, 2, 1, 1, 16, 3, 8, 5, 5}, a.multiply(b));
  }

  @Test
  public void matrixTimesItsInverseIsTheIdentity() {
    Matrix3 m = new Matrix3().set(2, 1, 0, 0, 1, 0, 0, -1, 3, 0, 1, 2, 1, 0, 0, 0, 4, 0);
    // The inverse is taken of a copy, so m is still as set when it is multiplied.
    Matrix3 inverse = m.copy().invert();
    assertEntries(new double[] {1, 0, 0, 0, 1, 0, 0, 0, 1}, m.multiply(inverse));
  }

  @Test
  public void translationMovesAPoint() {
    Matrix3 t = real(1, 0, 3, 0, 1, 4, 0, 0, 1);
    // (1, 2, 1) becomes (4, 6, 1); dehomogenize divides by the third entry.
    Vec p = new Vec(1, 2, 1).transform(t).dehomogenize();
    assertEquals(4, p.xr, EPS);
    assertEquals(6, p.yr, EPS);
  }

  @Test
  public void lineMapsWithTheInverseTranspose() {
    Matrix3 t = real(1, 0, 3, 0, 1, 4, 0, 0, 1);
    // The line x = 1, moved by (3, 4), is the line x = 4.
    Vec line = new Vec(1, 0, -1).transformTransposed(t.copy().invert());
    // The inverse's transpose, rows (1, 0, 0), (0, 1, 0), (-3, -4, 1), sends (1, 0, -1) to (1, 0,
    // -4). 4x + z = 0 checks that up to scale.
    assertEquals(0, line.xr * -4 - line.zr, EPS);
    assertEquals(0, line.yr, EPS);
  }

  @Test
  public void lineMeetsTheUnitCircleInTwoPoints() {
    Matrix3 circle = new Matrix3(1, 1, -1, 0, 0, 0);
    Vec p = new Vec();
    Vec q = new Vec();
    // the line y = 0
    circle.intersectLine(new Vec(0, 1, 0), p, q);
    p.dehomogenize();
    q.dehomogenize();
    assertEquals(0, p.yr, EPS);
    assertEquals(0, q.yr, EPS);
    assertEquals(0, p.xr + q.xr, EPS);
    assertEquals(1, Math.abs(p.xr), EPS);
  }

  @Test
  public void twoCirclesMeetOnTheirRadicalAxis() {
    // x² + y² = 1 and (x - 1)² + y² = 1 meet in (1/2, ±√3/2).
    Matrix3 unit = new Matrix3(1, 1, -1, 0, 0, 0);
    Matrix3 moved = new Matrix3(2, 2, 0, 0, -2, 0);
    Vec p = new Vec();
    Vec q = new Vec();
    // Subtracting the circles' equations leaves 2x - 1 = 0, which puts both points at x = 1/2.
    unit.intersectCircle(moved, p, q);
    p.dehomogenize();
    q.dehomogenize();
    assertEquals(0.5, p.xr, EPS);
    assertEquals(0.5, q.xr, EPS);
    assertEquals(0, p.yr + q.yr, EPS);
    assertEquals(Math.sqrt(3) / 2, Math.abs(p.yr), EPS);
  }
}
