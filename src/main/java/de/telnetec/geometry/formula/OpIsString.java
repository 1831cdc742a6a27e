/*
 * Predicate that is true exactly when the tested element has kind 13, the string kind.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.BooleanValue;
import app.construction.Element;

public class OpIsString extends OpPredikat {
    public OpIsString(final CindyScriptCompiler coms) {
        super(coms);
    }

    public void test(final BooleanValue truth, final Element e) {
        // kind 13 is a string
        truth.value = e.getKind() == 13;
    }
}
