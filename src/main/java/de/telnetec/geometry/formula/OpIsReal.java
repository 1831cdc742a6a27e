/*
 * Predicate that is true for a complex element whose value Complex.isReal accepts, and false for
 * an element of any other kind.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.BooleanValue;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpIsReal extends OpPredikat {
    public OpIsReal(final CindyScriptCompiler coms) {
        super(coms);
    }

    public void test(final BooleanValue truth, final Element e) {
        if (e.getKind() == 2) {
            // The cast runs only after the kind check has confirmed kind 2.
            truth.value = ((Complex) e).isReal();
        } else {
            truth.value = false;
        }
    }
}
