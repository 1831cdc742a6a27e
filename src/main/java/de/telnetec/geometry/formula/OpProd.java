/*
 * Supplies OpListOp's combine step as multiplication: result is multiplied in place by buf and the
 * same object is returned.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;

import de.telnetec.math.Complex;

public class OpProd extends OpListOp {
    
    public OpProd(CindyScriptCompiler evaluator) {
	super(evaluator);
    }

    public Complex combine(Complex result, Complex buf) {
	result.multiply(buf);
        return result;
    }
}
