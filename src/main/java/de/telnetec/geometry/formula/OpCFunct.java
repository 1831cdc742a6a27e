/*
 * Base for one-argument complex functions. A kind-2 operand result is passed, with a fresh value
 * from asComplex, to the subclass's apply, which writes its result into that value.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Complex;

public abstract class OpCFunct extends Unary {
	public OpCFunct(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public abstract void apply(Complex r, Complex c);

	public Element getResultType() {
		if (operand == null)
			return null;
		Element el = operand.getResultType();
		if (el != null)
			if (el.getKind() == 2) {
				Complex c = asComplex();
				apply(c, (Complex) el);
				return c;
			}
		// Other kinds and null results give null.
		return null;
	}
}
