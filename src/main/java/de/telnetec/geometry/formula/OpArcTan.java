/*
 * Complex inverse tangent, applied by OpCFunct to a complex operand through Complex.arctan.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;

import de.telnetec.math.Complex;

public class OpArcTan extends OpCFunct {
	public OpArcTan(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public void apply(Complex r, Complex c) {
		r.arctan(c);
	}
}
