/*
 * Computes a square-root magnitude from a list operand of one or two entries; other shapes give
 * null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpAbsArea extends Unary {
	public OpAbsArea(CindyScriptCompiler kernel) {
		super(kernel);
	}
	
	public Vec2 area = new Vec2();
	public Vec tmpVec = new Vec();

	public Element getResultType() {
		if (operand == null)
			return null;
		Element el = resolve(operand);
		if (el != null) {
			if (el.getKind() == 14) {
				Matrix2 x = (Matrix2)el;
				// A one-entry list is treated like its single entry. A complex entry gives the
				// square root of absSquared, and a list entry gives the square root of its sum.
				if(x.size() == 1) {
					Element x_i = resolveElement((Element) x.get(0));
					if (x_i != null && x_i.getKind() == 2) {
						Complex result = asComplex();
						result.assign(((Complex) x_i).absSquared());
						result.sqrt();
						return result;
					}
					if (x_i != null && x_i.getKind() == 14) {
						Complex result = asComplex();
						result.assign(((Matrix2) x_i).sum());
						result.sqrt();
						return result;
					}
				}
				// With two entries, both must be lists. Matrix2.hadamard combines them and the
				// square root of the combined list's sum is returned. A null from hadamard leads
				// to null.
				if(x.size() == 2) {
					Element x_i = resolveElement((Element) x.get(0));
					Element x_j = resolveElement((Element) x.get(1));
					if (x_i != null && x_i.getKind() == 14
					&& x_j != null && x_j.getKind() == 14) {
						Matrix2 xy = Matrix2.hadamard((Matrix2)x_i,(Matrix2)x_j);
						if (xy != null) {
							Complex result = asComplex();
							result.assign(xy.sum());
							result.sqrt();
							return result;						
						}
					}
				}					
			}
		}
		// Lists of any other length, non-list operands and entries of other kinds all reach this
		// null.
		return null;
	}
}
