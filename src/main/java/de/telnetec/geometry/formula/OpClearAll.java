/*
 * Resets the kernel's whole symbol table when the kernel is enabled, and always returns null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpClearAll extends Term {
	public OpClearAll(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public Element getResultType() {
		if (kernel.enabled)
			kernel.symbolTable.reset();
		return null;
	}
}
