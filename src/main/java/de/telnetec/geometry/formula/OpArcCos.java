/*
 * Complex inverse cosine, applied by OpCFunct to a complex operand through Complex.arccos.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;

import de.telnetec.math.Complex;

public class OpArcCos extends OpCFunct {
	public OpArcCos(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public void apply(Complex r, Complex c) {
		r.arccos(c);
	}
}
