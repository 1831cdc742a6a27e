/*
 * Evaluates the size of an operand. A kind-2 value becomes the square root of its absSquared
 * result, and a kind-14 list becomes the square root of its sum.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

public class OpAbs extends Unary {
	public OpAbs(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public Element getResultType() {
		if (operand == null)
			return null;
		Element el = resolve(operand);
		if (el != null) {
			if (el.getKind() == 2) {
				Complex result = asComplex();
				result.assign(((Complex) el).absSquared());
				result.sqrt();
				return result;
			}
			if (el.getKind() == 14) {
				Complex result = asComplex();
				result.assign(((Matrix2) el).sum());
				result.sqrt();
				return result;
			}
		}
		// Any other kind, or a null operand result, yields null.
		return null;
	}
}
