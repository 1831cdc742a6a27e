/*
 * Marks the console as cleared and, when the kernel is enabled, prints an empty string through the
 * settings. It always returns null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpClearConsole extends Term {
	public OpClearConsole(CindyScriptCompiler kernel) {
		super(kernel);
	}
	public boolean cleared = false;

	public Element getResultType() {
		// The flag is set even when the kernel is disabled.
		cleared = true;
		if (kernel.enabled)
			kernel.getSettings().print("");
		return null;
	}
}
