/*
 * Lists the keys of a Selectable operand's map as string elements, each key wrapped in a
 * FormulaString and added to the list obtained from asPoints.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;
import app.construction.Selectable;

import de.telnetec.math.Vec;

import java.util.HashMap;

public class OpKeys extends Unary {
    public OpKeys(final CindyScriptCompiler coms) {
        super(coms);
    }

    public Vec keyVector = new Vec();

    public Element getResultType() {
        if (operand == null) {
            return null;
        }

        final Element a = operand.getResultType();

        // Any value that is not Selectable, including null, gives null.
        if (!(a instanceof Selectable)) {
            return null;
        }

        final Matrix2 r = asPoints();
        final HashMap<String, Element> map = ((Selectable) a).getMap();

        // A Selectable without a map still yields the list, with no keys added.
        if (map == null) {
            return r;
        }

        // Keys follow HashMap iteration order, which guarantees neither sorted nor insertion
        // order.
        for (final String key : map.keySet()) {
            // need to convert from key to string
            r.add(new FormulaString(kernel, key));
        }

        return r;
    }
}
