/*
 * Takes the two-argument arctangent of the real parts of two complex operands, with the left as y
 * and the right as x.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec2;

public class OpArcTan2 extends Binary {
	public OpArcTan2(CindyScriptCompiler kernel) {
		super(kernel);
	}
	
	public Vec2 vec = new Vec2();

	public Element getResultType() {
		if (left == null || right == null)
			return null;
		Element leftResult = resolve(left);
		Element rightResult = resolve(right);
		if (leftResult == null
				|| leftResult.getKind() != 2
				|| rightResult == null
				|| rightResult.getKind() != 2)
		return null;
		Complex result = asComplex();
		double v1 = ((Complex) leftResult).re;
		double v2 = ((Complex) rightResult).re;
		// Math.atan2 keeps the quadrant. Left 1 and right -1 give 3π/4 ≈ 2.356, while left -1 and
		// right 1 give -π/4. Imaginary parts are ignored.
		result.assign(Math.atan2(v1, v2));
		return result;
	}
}
