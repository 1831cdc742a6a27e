/*
 * Boolean conjunction. OpBool evaluates both sides, and this combine returns true only when both
 * are true.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;

public class OpAnd extends OpBool {
	public OpAnd(CindyScriptCompiler kernel) {
		super(kernel);
	}
	public boolean combine(BooleanValue term, BooleanValue term2) {
		return term.isTrue() & term2.isTrue();
	}
}
