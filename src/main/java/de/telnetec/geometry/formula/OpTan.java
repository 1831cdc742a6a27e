/*
 * Complex tangent: apply writes the tangent of op into result through Complex.tan.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;

import de.telnetec.math.Complex;

public class OpTan extends OpCFunct {

    public OpTan(CindyScriptCompiler kernel) {
        super(kernel);
    }

    public void apply(Complex result, Complex op) {
        result.tan(op);
    }

}
