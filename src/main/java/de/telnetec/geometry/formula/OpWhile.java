package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Vec2;

/*
 * Evaluates the body while the condition holds and the script is not
 * aborted; the last value of the body is the result.
 */
public class OpWhile extends Binary {

    public OpWhile(CindyScriptCompiler kernel) {
        super(kernel);
    }

    public Vec2 point = new Vec2();

    /**
     * Calculate the value
     **/
    public Element getResultType() {

        if (left == null || right == null) {
            return null;
        }

        Element s = left.getResultType();

        Element result = null;

        // The condition is checked once before looping. A non-boolean value returns null.
        if (s == null || s.getKind() != 1) {
            return null;
        }

        // checkAborted() is consulted on every pass. If the body never runs, the result is null.
        while (((BooleanValue) s).getValue() && !checkAborted()) {

            result = right.getResultType();

            s = left.getResultType();

            if (s == null || s.getKind() != 1) {
                break;
            }

        }
        return result;
    }
}
