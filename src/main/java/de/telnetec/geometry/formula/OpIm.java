/*
 * Resolves the operand and, when it is Sized, returns what ComplexOps.copyYValue produces from it;
 * null or non-Sized operands give null.
 */
package de.telnetec.geometry.formula;

import app.construction.ComplexOps;
import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Sized;

public class OpIm extends Unary {

    public OpIm(CindyScriptCompiler k) {
	super(k);
    }

    public Element getResultType() {
	if (operand == null)
	    return null;
	Element arg = resolve(operand);
	if ((arg == null) ||!(arg instanceof Sized))
	    return null;
        return (Element) ComplexOps.copyYValue((Sized) arg);
    }
}
