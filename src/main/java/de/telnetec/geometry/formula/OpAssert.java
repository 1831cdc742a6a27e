/*
 * Prints a warning when a condition is false. The left side must evaluate to a kind-1
 * BooleanValue. Only when it is false is the right side evaluated, printed after "WARNING: " and
 * returned.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Vec2;

public class OpAssert extends Binary {
	public OpAssert(CindyScriptCompiler kernel) {
		super(kernel);
	}
	
	public Vec2 vec = new Vec2();

	public Element getResultType() {
		if (left == null || right == null)
			return null;
		if (checkAborted())
			return null;
		Element leftResult = left.getResultType();

		if (leftResult != null && leftResult.getKind() == 1) {
			BooleanValue comp = (BooleanValue) leftResult;

			if (!comp.isTrue()) {
				Element result = right.getResultType();
				kernel.getSettings().println("WARNING: " + (result == null ? null : result.describe()));
				return result;
			}
		}

		// A true condition, a non-boolean result or an abort returns null without evaluating the
		// right side.
		return null;
	}
}
