/*
 * A Term subclass that adds nothing beyond passing the kernel on to Term.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;

public class Function extends Term {
	public Function(CindyScriptCompiler kernel) {
		super(kernel);
	}
}
