/*
 * Rounds up any Sized operand by delegating to ComplexOps.ceilValue and returns that result.
 * Operands that are not Sized, or are null, give null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.ComplexOps;
import app.construction.Element;
import app.construction.Sized;

public class OpCeil extends Unary {
	public OpCeil(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public Element getResultType() {
		if (operand == null)
			return null;
		Element el = resolve(operand);
		if (el != null && el instanceof Sized) {
			Sized result = ComplexOps.ceilValue((Sized) el);
			return (Element) result;

		}
		return null;
	}
}
