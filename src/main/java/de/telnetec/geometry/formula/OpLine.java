/*
 * Accepts only a list for which isTriangle holds and returns the value from copyValue with style
 * set to 2. Null and every other value give null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Vec;

public class OpLine extends Unary {
    public OpLine(final CindyScriptCompiler coms) {
        super(coms);
    }

    public Vec points = new Vec();

    public Element getResultType() {
        if (operand == null) {
            return null;
        }

        final Element o = operand.getResultType();

        if ((o == null)
                || ((o.getKind() != 14)
                || !((Matrix2) o).isTriangle())) {
            return null;
        }

        // The style is set on the value returned by copyValue, not on o.
        final Matrix2 result = (Matrix2) o.copyValue();

        result.style = 2;

        return result;
    }
}
