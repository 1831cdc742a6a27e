/*
 * Scales each part of the argument by its own uniform draw in [0, 1) from the shared generator.
 * For example, 10+2i with draws 0.3 and 0.5 gives 3+1i.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.ElementComparators;

import de.telnetec.math.Complex;

public class OpRandom extends OpCFunct {
  public OpRandom(CindyScriptCompiler kernel) { super(kernel); }

  public void apply(Complex e, Complex e1) {
    double r1 = ElementComparators.random.nextDouble();
    double r2 = ElementComparators.random.nextDouble();
    e.assign(e1.re*r1,e1.im*r2);
  }
}
