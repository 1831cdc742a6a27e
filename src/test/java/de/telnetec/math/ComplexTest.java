/*
 * Checks Complex against hand-worked values: arithmetic, square roots and elementary functions,
 * the real and zero predicates, the cross ratio, products of Vec arguments, and text output. Every
 * numeric result goes through one helper that compares each part within 1e-12.
 */
package de.telnetec.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ComplexTest {

  /**
   * Real and imaginary parts are compared separately with an absolute tolerance, so an error in
   * either part fails.
   */
  private static void assertComplex(double re, double im, Complex c) {
    assertEquals(re, c.re, 1e-12);
    assertEquals(im, c.im, 1e-12);
  }

  @Test
  public void productAndQuotient() {
    // (1 + 2i)(3 - i) = 5 + 5i, and dividing back gives the first factor.
    Complex p = new Complex(1, 2).multiply(new Complex(3, -1));
    assertComplex(5, 5, p);
    assertComplex(1, 2, p.divide(new Complex(3, -1)));
    assertComplex(0, -1, new Complex().setQuotient(Complex.ONE, new Complex(0, 1)));
    // 1/(1 + 2i) = (1 - 2i)/5 = 0.2 - 0.4i.
    assertComplex(0.2, -0.4, new Complex(1, 2).invert());
  }

  @Test
  public void rootsAndFunctions() {
    assertComplex(0, 1, new Complex(-1, 0).sqrt());
    // (1 - i)² = 1 - 2i - 1 = -2i, and the expected root is the one with positive real part.
    assertComplex(1, -1, new Complex(0, -2).sqrt());
    assertComplex(-1, 0, new Complex().exp(new Complex(0, Math.PI)));
    assertComplex(0, Math.PI / 2, new Complex().log(new Complex(0, 1)));
    Complex z = new Complex(0.3, 0.4);
    // Round trips: applying a function to its inverse's result must give z back, so no table of
    // values is needed.
    assertComplex(z.re, z.im, new Complex().assignSin(new Complex().arcsin(z)));
    assertComplex(z.re, z.im, new Complex().assignCos(new Complex().arccos(z)));
    assertComplex(z.re, z.im, new Complex().tan(new Complex().arctan(z)));
  }

  @Test
  public void realAndZeroTests() {
    assertTrue(new Complex(2, 0).isReal());
    assertFalse(new Complex(2, 1e-3).isReal());
    assertTrue(new Complex(2, 0).isPositive());
    assertFalse(new Complex(-2, 0).isPositive());
    // 1e-12 is expected to pass the tolerant zero test but not the exact one.
    assertTrue(new Complex(1e-12, 0).isAlmostZero());
    assertFalse(new Complex(1e-12, 0).isZero());
    assertFalse(new Complex(Double.NaN, 0).isValid());
  }

  @Test
  public void crossRatioOfFourPoints() {
    // (0, 1; 2, 3): (a-c)(b-d) / ((a-d)(b-c)) = (-2)(-2) / ((-3)(-1)) = 4/3.
    Complex c = new Complex().assignCrossRatio(new Complex(0), new Complex(1), new Complex(2), new Complex(3));
    assertComplex(4.0 / 3, 0, c);
  }

  @Test
  public void productsOfVectors() {
    Vec a = new Vec(1, 2, 3);
    Vec b = new Vec(4, 5, 6);
    // 1·4 + 2·5 + 3·6 = 32, and the rows (1,2,3), (4,5,6), (7,8,9) are linearly dependent, so the
    // determinant is 0.
    assertComplex(32, 0, new Complex().setDot(a, b));
    assertComplex(0, 0, new Complex().setDeterminant(a, b, new Vec(7, 8, 9)));
    // (4, 5) lies on the line x - y + 1 = 0; (3, 5) misses it by -1, scaled by the two lengths.
    assertTrue(new Complex().assignDistance(new Vec(4, 5, 1), new Vec(1, -1, 1)).isAlmostZero());
    // 3 - 5 + 1 = -1, divided by √(35·3): 35 and 3 are the squared lengths of (3,5,1) and
    // (1,-1,1).
    assertComplex(-1 / Math.sqrt(105), 0, new Complex().assignDistance(new Vec(3, 5, 1), new Vec(1, -1, 1)));
  }

  @Test
  public void text() {
    assertEquals("1.5", new Complex(1.5).toText());
    // A zero real part is left out (2.0*i), and so is a zero imaginary part (1.5).
    assertEquals("1.0-2.0*i", new Complex(1, -2).toText());
    assertEquals("2.0*i", new Complex(0, 2).toText());
  }
}
