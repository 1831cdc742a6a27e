/*
 * Base class for one-argument tests. The operand is evaluated, and a non-null value is passed to
 * test together with the BooleanValue from asTerm, whose outcome is returned.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.Element;

public abstract class OpPredikat extends Unary {

    public OpPredikat(CindyScriptCompiler evaluator) {
	super(evaluator);
    }

    public Element getResultType() {
        if (operand==null) return null;

        Element val = operand.getResultType();
        if (val!=null) {
	    BooleanValue result = asTerm();
            test(result,val);
	    return result;
        }
        return null;
    }

    /**
     * Implementations write their answer into result and are called only with a non-null val.
     */
    public abstract void test(BooleanValue result, Element val);
}
