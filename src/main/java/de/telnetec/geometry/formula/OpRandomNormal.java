/*
 * Yields a standard normal sample (mean 0, deviation 1) as a complex with zero imaginary part, in
 * the complex from asComplex.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.ElementComparators;

import de.telnetec.math.Complex;

public class OpRandomNormal extends Term {
  public OpRandomNormal(CindyScriptCompiler kernel) { super(kernel); }
  public Element getResultType() {
    Complex e = asComplex();
    e.assign(ElementComparators.random.nextGaussian(),0);
    return e;
  }
}
