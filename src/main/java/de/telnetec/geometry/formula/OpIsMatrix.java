/*
 * Evaluates the operand and reports, in the boolean term from asTerm, whether it is a list that
 * has a column count.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.BooleanValue;
import app.construction.Element;
import app.construction.Matrix2;

public class OpIsMatrix extends Unary {
    public OpIsMatrix(final CindyScriptCompiler coms) {
        super(coms);
    }

    public Element getResultType() {
        if (operand == null) {
            return null;
        }

        final Element a = operand.getResultType();

        // kind 14 is a list
        if (a == null) {
            // Unlike OpIsNumberMatrix, a null operand value gives null here, not false.
            return null;
        }

        final BooleanValue result = asTerm();
        if (a.getKind() != 14) {
            result.setValue(false);
            return result;
        }

        final Matrix2 list = (Matrix2) a;

        // A column count of -1 is the only value that makes the result false; OpMatrixRowColumn
        // gives null for the same -1.
        result.setValue(list.getColumnCount() != -1);
        return result;
    }
}
