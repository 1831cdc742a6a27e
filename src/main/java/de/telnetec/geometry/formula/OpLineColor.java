package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.NilValue;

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

        if (kernel.drawing) {
            kernel.getGeometryBackend().setLineColor((NilValue) o);
        }

        return o;
    }
}
