/*
 * Reduction step that folds each list entry into a running complex result.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;

import de.telnetec.math.Complex;

public class OpMin extends OpListOp
{
  public OpMin(CindyScriptCompiler k)
  {
    super(k);
  }

  // componentwise minimum of real and imaginary parts
  public Complex combine(Complex sum, Complex next)
  {
    // Overwrites sum in place, so the caller's accumulator changes; e.g. 1+5i and 3+2i give 1+2i.
    sum.assign(Math.min(sum.re, next.re), Math.min(sum.im, next.im));
    return sum;
  }
}
