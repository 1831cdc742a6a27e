/*
 * Yields a uniform real in [0, 1) as a complex with zero imaginary part, written into the complex
 * obtained from asComplex.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.ElementComparators;

import de.telnetec.math.Complex;

public class OpRandom0 extends Term {
  public OpRandom0(CindyScriptCompiler kernel) { super(kernel); }
  public Element getResultType() {
    Complex e = asComplex();
    e.assign(ElementComparators.random.nextDouble(),0);
    return e;
  }
}
