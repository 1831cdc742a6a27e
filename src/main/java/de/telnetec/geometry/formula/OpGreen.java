package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.NilValue;
import app.construction.Parameter;

import de.telnetec.math.Complex;

public class OpGreen extends Unary {

    public OpGreen(CindyScriptCompiler k) {
	super(k);
    }

    /**
     * Returns (0, g, 0), where g is the real part clamped to [0, 1]. For example, 0.4 gives (0,
     * 0.4, 0) and -2 gives (0, 0, 0).
     */
    public Parameter evaluate() {
        if (operand == null)
            return null;
        Parameter arg = operand.evaluate();
        if ((arg != null) && (arg.getType() == 2)) {
            Complex r = (Complex) arg;

            NilValue out = new NilValue();
            out.add(new Complex(0));
            out.add(new Complex(Math.max(0, Math.min(1, r.re)), 0));
            out.add(new Complex(0));
            return out;
        }

        return null;
    }
}
