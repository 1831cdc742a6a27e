/*
 * Draws an integer in [0, n) for each part, with n being that part truncated to int. For example,
 * 5.9+0i gives a real part from 0 to 4 and an imaginary part of 0.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.ElementComparators;

import de.telnetec.math.Complex;

public class OpRandomInteger extends OpCFunct {
  public OpRandomInteger(CindyScriptCompiler kernel) { super(kernel); }

  public void apply(Complex e, Complex e1) {
    double r1=0,r2=0;
    // A bound of zero or less is never passed to nextInt, which rejects it; that part stays 0.
    if ((int)e1.re > 0) {
      r1 = ElementComparators.random.nextInt((int)e1.re);
    }
    if ((int)e1.im > 0) {
      r2 = ElementComparators.random.nextInt((int)e1.im);
    }
    e.assign(r1,r2);
  }
}
