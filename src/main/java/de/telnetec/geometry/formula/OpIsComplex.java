/*
 * Predicate that sets the truth flag exactly when the tested element has kind 2, the
 * complex-number kind, and clears it for every other kind.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.BooleanValue;
import app.construction.Element;

public class OpIsComplex extends OpPredikat {
    public OpIsComplex(final CindyScriptCompiler coms) {
        super(coms);
    }

    public void test(final BooleanValue truth, final Element e) {
        // kind 2 is a complex number
        truth.value = e.getKind() == 2;
    }
}
