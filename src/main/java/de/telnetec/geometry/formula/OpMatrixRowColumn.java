/*
 * Returns a two-element list holding the row count and the column count of a list operand that has
 * a column count.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

public class OpMatrixRowColumn extends Unary {
    public OpMatrixRowColumn(final CindyScriptCompiler coms) {
        super(coms);
    }

    public Element getResultType() {
        if (operand == null) {
            return null;
        }

        final Element element = vectorOf(operand.getResultType());

        if ((element == null) || (element.getKind() != 14)) {
            return null;
        }

        final Matrix2 list = (Matrix2) element;

        asTerm();

        final int columns = list.getColumnCount();

        // A column count of -1 gives null; a list of 2 rows with 3 columns gives [2, 3].
        if (columns == -1) {
            return null;
        }

        final Matrix2 result = new Matrix2();
        // The row count is the list's size.
        result.add(new Complex(list.size()));
        result.add(new Complex(columns));
        return result;
    }
}
