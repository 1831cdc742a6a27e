/*
 * Supplies OpListOpFun's multiply step: result is multiplied in place by buf and the same object
 * is returned.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;

import de.telnetec.math.Complex;

public class OpProdFun extends OpListOpFun {
    
    public OpProdFun(CindyScriptCompiler evaluator) {
	super(evaluator);
    }

    public Complex multiply(Complex result, Complex buf) {
        result.multiply(buf);
        return result;
    }
    
}
