/*
 * Predicate that is true only for a complex element whose value is real and a whole number;
 * elements of any other kind give false.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.BooleanValue;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpIsInteger extends OpPredikat {
    public OpIsInteger(final CindyScriptCompiler coms) {
        super(coms);
    }

    public void test(final BooleanValue truth, final Element e) {
        if (e.getKind() == 2) {
            final Complex c = (Complex) e;
            // A whole number equals its own floor, so 3.0 passes and 2.5 fails because floor gives
            // 2.0; NaN also fails, since NaN never compares equal.
            truth.value = c.isReal() && Math.floor(c.re) == c.re;
        } else {
            truth.value = false;
        }
    }
}
