/*
 * Works like the plain print operator but ends the output with println. A missing or null operand
 * is printed as ___, and the result is always null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpPrintln extends Unary {
    
    public OpPrintln(CindyScriptCompiler evaluator) {
	super(evaluator);
    }

    public boolean printed = false;

    public Element getResultType() {
	if (kernel.enabled) {
            if (operand==null) kernel.getSettings().println("___");
            // printed is set whenever the kernel is enabled, even if only ___ was written.
            printed = true;

            if (operand!=null) {
	    Element parameter = resolve(operand);
            String value = parameter!=null ? parameter.describe() : "___";
            kernel.getSettings().println(value);
            }
        }
        return null;
    }
}
