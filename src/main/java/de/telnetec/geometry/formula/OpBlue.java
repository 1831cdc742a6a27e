/*
 * Turns a complex operand into a three-entry list. The first two entries are zero, and the third
 * is the real part clamped to 0..1.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

public class OpBlue extends Unary {
	public OpBlue(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public Element getResultType() {
		if (operand == null)
			return null;
		Element el = operand.getResultType();
		if (el != null)
			if (el.getKind() == 2) {
				Matrix2 vec = new Matrix2();
				vec.add(new Complex(0.0));
				vec.add(new Complex(0.0));
				// For 1.7 the last entry is 1.0, and for -0.2 it is 0.0.
				vec.add(new Complex(Math.max(0.0, Math.min(1.0, ((Complex) el).re)),0.0));
				return vec;
			}
		return null;
	}
}
