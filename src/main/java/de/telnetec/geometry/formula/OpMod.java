/*
 * Computes a floor-based remainder of two complex values, handling the real parts and the
 * imaginary parts separately. Any result that lands within epsilon of an integer is rounded to
 * that integer.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpMod extends Binary
{
  public OpMod(CindyScriptCompiler k)
  {
    super(k);
  }

  public Element getResultType()
  {
    if (left == null || right == null)
      return null;

    Element lval = resolve(left);
    Element rval = resolve(right);

    if (lval != null && lval.getKind() == 2 && rval != null && rval.getKind() == 2)
    {
      Complex res = asComplex();

      double alpha = ((Complex) lval).re;
      double beta = ((Complex) lval).im;
      double gamma = ((Complex) rval).re;
      double delta = ((Complex) rval).im;

      // Floor division gives the result the divisor's sign: alpha -7 and gamma 3 give -7 - (-3)*3
      // = 2.
      double xmod = alpha - Math.floor(alpha / gamma) * gamma;
      double ymod = beta - Math.floor(beta / delta) * delta;

      res.assign(snapToInteger(xmod), snapToInteger(ymod));

      return res;
    }
    return null;
  }

  public double epsilon = 1e-10;

  // values within epsilon of an integer are rounded to it
  public double snapToInteger(double d)
  {
    // The two bounds straddle an integer only when d is that close to one; e.g. 2.99999999999
    // floors to 3 and to 2, so it becomes 3.
    if (Math.floor(d + epsilon) != Math.floor(d - epsilon))
    {
      return Math.round(d);
    }
    return d;
  }
}
