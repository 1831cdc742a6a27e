package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.NilValue;
import app.construction.Parameter;

import de.telnetec.math.Vec;

public class OpPoint extends Unary {

    public OpPoint(CindyScriptCompiler evaluator) {
	super(evaluator);
    }

    public Vec pointPosition = new Vec();

    /**
     * Only triangle or segment values are accepted. style 1 is set on the result of copyValue, not
     * on the operand's value itself.
     */
    public Parameter evaluate() {
        if (operand==null) return null;
        Parameter trinew = operand.evaluate();
        if (trinew!=null && trinew.getType()==14
            	&& (((NilValue)trinew).isTriangle() || ((NilValue)trinew).isSegment())) {
            NilValue object = (NilValue) trinew.copyValue();
            object.style = 1;

            return object;
        }
        return null;
    }
}
