/*
 * Duplicates both operand values and converts each list to a Vec. It combines the two with
 * Vec.cross into the reused buffer field and returns the buffer as a list, marked with style 2,
 * the style OpLine also assigns.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Vec;

public class OpJoin extends Binary {
    public OpJoin(final CindyScriptCompiler coms) {
        super(coms);
    }

    public Vec buffer = new Vec();

    public Element getResultType() {
        if ((left == null) || (right == null)) {
            return null;
        }

        // Both values are cast to Matrix2 below, so both operands are expected to evaluate to
        // lists.
        final Element listA = duplicate(left);
        final Element listB = duplicate(right);

        if ((listA == null) || (listB == null)) {
            return null;
        }

        final Vec v = ((Matrix2) listA).toVec();
        final Vec w = ((Matrix2) listB).toVec();

        // If either list cannot become a Vec, the join gives null.
        if ((v == null) || (w == null)) {
            return null;
        }

        buffer.cross(v, w);

        final Matrix2 result = buffer.toList();
        result.style = 2;

        return result;
    }
}
