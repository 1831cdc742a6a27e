/*
 * Copies a into r and takes the complex square root of r in place, so a itself is left unchanged.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;

import de.telnetec.math.Complex;

public class OpSqrt extends OpCFunct {
    public OpSqrt(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    public void apply(Complex r, Complex a) {
        r.assign(a);
        r.sqrt();
    }

}
