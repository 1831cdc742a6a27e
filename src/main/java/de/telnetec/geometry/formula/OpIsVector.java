/*
 * Answers true for any operand that evaluates to a list. Its contents are not checked, so empty
 * and nested lists count too.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.BooleanValue;
import app.construction.Element;

public class OpIsVector extends Unary {
    public OpIsVector(final CindyScriptCompiler coms) {
        super(coms);
    }

    public Element getResultType() {
        if (operand == null) {
            return null;
        }

        final Element a = operand.getResultType();
        final BooleanValue result = asTerm();

        // A null value gives false; only a missing operand gives null.
        if ((a == null) || (a.getKind() != 14)) {
            result.setValue(false);
            return result;
        }

        result.setValue(true);
        return result;
    }
}
