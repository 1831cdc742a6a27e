/*
 * Builds a three-entry Matrix2 from a kind-2 operand, cast to Complex: the middle entry is its
 * real part clamped to [0, 1], the outer two are zero, so re 2 gives (0, 1, 0); other operands
 * give null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Matrix2;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpGreen extends Unary {

    public OpGreen(CindyScriptCompiler k) {
	super(k);
    }

    public Element getResultType() {
        if (operand == null)
            return null;
        Element arg = operand.getResultType();
        if ((arg != null) && (arg.getKind() == 2)) {
            Complex r = (Complex) arg;

            Matrix2 out = new Matrix2();
            out.add(new Complex(0));
            out.add(new Complex(Math.max(0, Math.min(1, r.re)), 0));
            out.add(new Complex(0));
            return out;
        }

        return null;
    }
}
