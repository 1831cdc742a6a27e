/*
 * Writes an empty line through the kernel settings when the kernel is enabled; it ignores any
 * operand and returns null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpPrintln0 extends Unary {
    
    public OpPrintln0(CindyScriptCompiler evaluator) {
	super(evaluator);
    }

    public boolean printed = false;

    public Element getResultType() {
	if (kernel.enabled) 
	    kernel.getSettings().println("");
	return null;
    }
}
