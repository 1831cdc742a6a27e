/*
 * Sets the backend line width from a complex operand's real part while the kernel is enabled and
 * returns that same complex value; other kinds give null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpLineSize extends Unary {
    public OpLineSize(final CindyScriptCompiler coms) {
        super(coms);
    }

    public Element getResultType() {
        if (operand == null) {
            return null;
        }

        final Element size = operand.getResultType();

        if ((size == null) || (size.getKind() != 2)) {
            return null;
        }

        final Complex c = (Complex) size;

        if (kernel.enabled) {
            // Only c.re is used, so 3+2i sets width 3.
            kernel.getGeometryBackend().setLineWidth(c.re);
        }

        return c;
    }
}
