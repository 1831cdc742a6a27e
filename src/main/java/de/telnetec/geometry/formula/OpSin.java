/*
 * Computes the complex sine of the argument a and writes it into r through assignSin.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;

import de.telnetec.math.Complex;

public class OpSin extends OpCFunct {
    public OpSin(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    public void apply(Complex r, Complex a) {
      r.assignSin(a);
    }

}
