/*
 * Passes a list operand through unchanged. While the kernel is enabled, it also hands the list to
 * the geometry backend as the current color via toVec.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Vec;

public class OpAllColor extends Unary {
	public OpAllColor(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public Vec colorVec = new Vec();

	public Element getResultType() {
		if (operand == null)
			return null;
		Element el = operand.getResultType();
		if (el != null)
			if (el.getKind() == 14) {
				if (kernel.enabled
						)
					kernel
							.getGeometryBackend().setColor(
									((Matrix2) el).toVec());
				return el;
			}
		// Non-list or null results give null and leave the color untouched.
		return null;
	}
}
