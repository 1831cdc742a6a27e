/*
 * Base for binary boolean operators. getResultType evaluates both sides, and when both are kind-1
 * BooleanValues it asks the subclass's combine for the result, stored in a value from asTerm.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.Element;

public abstract class OpBool extends Binary {
	public OpBool(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public abstract boolean combine(BooleanValue term, BooleanValue term2);

	public Element getResultType() {
		if (left == null || right == null)
			return null;
		// Both sides are always evaluated, so there is no short-circuit. A null or non-boolean
		// side gives null.
		Element leftResult = left.getResultType();
		Element rightResult = right.getResultType();
		if (leftResult != null
				&& leftResult.getKind() == 1
				&& rightResult != null
				&& rightResult.getKind() == 1
		) {
			BooleanValue result = asTerm();
			result.setValue(combine((BooleanValue) leftResult,
					(BooleanValue) rightResult));
			return result;
		}

		return null;
	}
}
