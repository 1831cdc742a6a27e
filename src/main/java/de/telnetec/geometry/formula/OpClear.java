/*
 * Resets a variable named directly as the operand, without evaluating it, and always returns null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpClear extends Unary {
	public OpClear(CindyScriptCompiler kernel) {
		super(kernel);
	}
	public Element getResultType() {
		if (operand == null)
			return null;
		// Nothing happens when the kernel is disabled or the operand is not a Variable.
		if (kernel.enabled &&
				operand instanceof Variable) {
			((Variable) operand).reset();
		}
		return null;
	}
}
