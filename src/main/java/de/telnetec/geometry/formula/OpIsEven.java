package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import construction.BooleanValue;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpIsEven extends OpPredikat {
    public OpIsEven(final CindyScriptCompiler coms) {
        super(coms);
    }

    public void test(final BooleanValue truth, final Element e) {
        if (e.getKind() == 2) {
            final Complex c = (Complex) e;
            truth.value = c.isReal() && Math.floor(c.value / 2.0) == c.value / 2.0;
        } else {
            truth.value = false;
        }
    }
}
