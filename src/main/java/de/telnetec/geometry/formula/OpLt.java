/*
 * Strict less-than hooks for OpComp: complex values compare by real part only, so 1+2i < 2 holds,
 * and strings compare by String.compareTo.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;

import de.telnetec.math.Complex;

public class OpLt extends OpComp {
    public OpLt(final CindyScriptCompiler coms) {
        super(coms);
    }

    public boolean compareComplex(final Complex x, final Complex y) {
        return x.re < y.re;
    }

    public boolean compareString(final String x, final String y) {
        return x.compareTo(y) < 0;
    }
}
