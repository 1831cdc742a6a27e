/*
 * Evaluates the operand and reports, in the boolean term from asTerm, whether it is a list for
 * which Matrix2.isScalarRow holds.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.BooleanValue;
import app.construction.Element;
import app.construction.Matrix2;

public class OpIsNumberVector extends Unary {
    public OpIsNumberVector(final CindyScriptCompiler coms) {
        super(coms);
    }

    public Element getResultType() {
        if (operand == null) {
            return null;
        }

        final Element a = operand.getResultType();
        final BooleanValue result = asTerm();

        // A null value and any non-list kind both give false; only a missing operand gives null.
        if ((a == null) || a.getKind() != 14) {
            result.setValue(false);
            return result;
        }

        final Matrix2 list = (Matrix2) a;

        result.setValue(list.isScalarRow());
        return result;
    }
}
