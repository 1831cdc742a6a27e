/*
 * Complex inverse sine, applied by OpCFunct to a complex operand through Complex.arcsin.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;

import de.telnetec.math.Complex;

public class OpArcSin extends OpCFunct {
	public OpArcSin(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public void apply(Complex r, Complex c) {
		r.arcsin(c);
	}
}
