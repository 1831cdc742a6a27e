/*
 * Sets the backend point color from a kind 14 operand and returns that operand, so the call also
 * works as a value. Other operands give null and change nothing.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Matrix2;
import app.construction.Element;

import de.telnetec.math.Vec;

public class OpPointColor extends Unary {

    public OpPointColor(CindyScriptCompiler evaluator) {
	super(evaluator);
    }

    public Vec colorBuffer = new Vec();

    public Element getResultType() {
        if (operand==null) 
            return null;

        Element color = operand.getResultType();
        if (color!=null && color.getKind()==14) {
            // While the kernel is disabled, the color is still returned but not applied.
            if (kernel.enabled)
        	kernel.getGeometryBackend().setPointColor((Matrix2)color);
            return color;
        }
        return null;
    }
}
