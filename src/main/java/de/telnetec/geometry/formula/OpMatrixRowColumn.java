package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.NilValue;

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

        final NilValue list = (NilValue) element;

        asTerm();

        final int columns = list.getColumnCount();

        if (columns == -1) {
            return null;
        }

        final NilValue result = new NilValue();
        result.add(new Complex(list.size()));
        result.add(new Complex(columns));
        return result;
    }
}
