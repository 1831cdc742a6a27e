package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.NilValue;
import app.construction.Parameter;

import de.telnetec.math.Vec;

public class OpPointColor extends Unary {

    public OpPointColor(CindyScriptCompiler evaluator) {
	super(evaluator);
    }

    public Vec colorBuffer = new Vec();

    public Parameter evaluate() {
        if (operand==null) 
            return null;

        Parameter color = operand.evaluate();
        // Any type-14 value is returned, even when the kernel is disabled. The point color is set
        // only when the kernel is enabled.
        if (color!=null && color.getType()==14) {
            if (kernel.enabled)
        	kernel.getGeometryBackend().setPointColor((NilValue)color);
            return color;
        }
        return null;
    }
}
