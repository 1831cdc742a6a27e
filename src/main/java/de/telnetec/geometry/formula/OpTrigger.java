/*
 * Keeps the last seen condition in previousState between evaluations and returns the body's value
 * only on a rising edge, null otherwise.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Vec2;

/*
 * Evaluates the second argument only when the condition changes from false
 * to true.
 */
public class OpTrigger extends Binary {

    public OpTrigger(CindyScriptCompiler kernel) {
        super(kernel);
    }

    public Vec2 point = new Vec2();

    /**
     * This starts true, so a condition that is already true at the first evaluation does not fire;
     * an abort or a missing operand sets it false, so the next true fires.
     */
    public boolean previousState = true;

    /**
     * Calculate the value
     **/
    public Element getResultType() {
        if (left == null || right == null || checkAborted()) {
            previousState = false;
            return null;
        }

        Element pr = left.getResultType();

        if (pr != null && pr.getKind() == 1) {
            boolean s = ((BooleanValue) pr).getValue();

            // Conditions true, true, false, true run the body only at the fourth evaluation; a
            // non-boolean condition returns null and leaves the state untouched.
            if (s && !previousState) {
                Element on = right.getResultType();
                previousState = s;
                return on;
            }

            previousState = s;
            return null;
        }

        return null;
    }

}
