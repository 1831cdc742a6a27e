/*
 * Passes a list operand through unchanged and, while the kernel is enabled, hands it to the
 * geometry backend as the line color; null and non-list values give null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Vec;

public class OpLineColor extends Unary {
    public OpLineColor(final CindyScriptCompiler coms) {
        super(coms);
    }

    public Vec colorBuffer = new Vec();

    public Element getResultType() {
        if (operand == null) {
            return null;
        }

        final Element o = operand.getResultType();

        if ((o == null) || (o.getKind() != 14)) {
            return null;
        }

        // With the kernel disabled, the list is still returned, so the expression keeps its value
        // without touching the backend.
        if (kernel.enabled) {
            kernel.getGeometryBackend().setLineColor((Matrix2) o);
        }

        return o;
    }
}
