package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.BooleanValue;
import app.construction.Element;
import app.construction.NilValue;

public class OpIsNumberMatrix extends Unary {
    public OpIsNumberMatrix(final CindyScriptCompiler coms) {
        super(coms);
    }

    public Element getResultType() {
        if (operand == null) {
            return null;
        }

        final Element a = operand.getResultType();
        final BooleanValue result = asTerm();

        if ((a == null) || a.getKind() != 14) {
            result.setValue(false);
            return result;
        }

        final NilValue list = (NilValue) a;

        result.setValue(list.isMatrix());
        return result;
    }
}
