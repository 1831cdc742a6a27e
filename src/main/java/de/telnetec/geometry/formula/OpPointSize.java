/*
 * Sets the backend point size to the real part of a numeric operand and returns the number. The
 * size is applied only while the kernel is enabled, and non-numbers give null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpPointSize extends Unary {

    public OpPointSize(CindyScriptCompiler evaluator) {
	super(evaluator);
    }

    public Element getResultType() {
        if (operand==null) return null;
        Element size = operand.getResultType();
        if (size!=null && size.getKind()==2) {
            Complex num = (Complex) size;

            if (kernel.enabled) 
        	kernel.getGeometryBackend().setPointSize(num.re);

            return num;
        }
        return null;
    }
}
