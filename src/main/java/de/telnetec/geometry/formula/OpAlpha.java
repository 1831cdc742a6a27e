/*
 * Sets the drawing alpha from a complex operand's real part when the kernel is enabled, and
 * returns the operand unchanged. The imaginary part is ignored.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class OpAlpha extends Unary {
	public OpAlpha(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public Vec vec = new Vec();

	public Element getResultType() {
		if (operand == null)
			return null;
		Element el = operand.getResultType();
		if (el != null)
			if (el.getKind() == 2) {
				Complex c = (Complex) el;
				if (kernel.enabled
						) {
					vec = new Vec();
					kernel.getGeometryBackend()
							.setAlpha(c.re);
				}
				return c;
			}
		// Non-complex or null operand results give null and change nothing.
		return null;
	}
}
