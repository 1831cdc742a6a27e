/*
 * Reduction step that folds each list entry into a running complex result.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;

import de.telnetec.math.Complex;

public class OpMax extends OpListOp
{
  public OpMax(CindyScriptCompiler k)
  {
    super(k);
  }

  // componentwise maximum of real and imaginary parts
  public Complex combine(Complex sum, Complex next)
  {
    // Overwrites sum in place, so the caller's accumulator changes; e.g. 1+5i and 3+2i give 3+5i.
    sum.assign(Math.max(sum.re, next.re), Math.max(sum.im, next.im));
    return sum;
  }
}
