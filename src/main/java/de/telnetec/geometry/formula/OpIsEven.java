/*
 * Predicate that is true only for a complex element whose value is real and an even whole number;
 * elements of any other kind give false.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.BooleanValue;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpIsEven extends OpPredikat {
    public OpIsEven(final CindyScriptCompiler coms) {
        super(coms);
    }

    public void test(final BooleanValue truth, final Element e) {
        if (e.getKind() == 2) {
            final Complex c = (Complex) e;
            // Halving an even integer leaves a whole number, so floor changes nothing: 4 gives 2
            // == 2 (true), 3 gives 1.0 against 1.5 (false), -2 gives -1 == -1 (true).
            truth.value = c.isReal() && Math.floor(c.re / 2.0) == c.re / 2.0;
        } else {
            truth.value = false;
        }
    }
}
