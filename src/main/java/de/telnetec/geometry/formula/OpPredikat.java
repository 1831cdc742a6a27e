package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.Parameter;

public abstract class OpPredikat extends Unary {

    public OpPredikat(CindyScriptCompiler evaluator) {
	super(evaluator);
    }

    /**
     * A null operand or value gives null rather than false. Otherwise subclasses fill the result
     * through applyPredicate.
     */
    public Parameter evaluate() {
        if (operand==null) return null;

        Parameter val = operand.evaluate();
        if (val!=null) {
	    BooleanValue result = createResult();
            applyPredicate(result,val);
	    return result;
        }
        return null;
    }

    public abstract void applyPredicate(BooleanValue result, Parameter val);
}
