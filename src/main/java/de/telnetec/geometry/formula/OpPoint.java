/*
 * Turns a kind 14 value that is a triangle or a segment into point style: the copyValue result
 * gets style 1. OpPerp2 takes a style-1 operand as its first operand when it is paired with style
 * 0 or 2. Other values give null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Matrix2;
import app.construction.Element;

import de.telnetec.math.Vec;

public class OpPoint extends Unary {

    public OpPoint(CindyScriptCompiler evaluator) {
	super(evaluator);
    }

    public Vec pointPosition = new Vec();

    public Element getResultType() {
        if (operand==null) return null;
        Element trinew = operand.getResultType();
        if (trinew!=null && trinew.getKind()==14
            	&& (((Matrix2)trinew).isTriangle() || ((Matrix2)trinew).isSegment())) {
            Matrix2 object = (Matrix2) trinew.copyValue();
            object.style = 1;

            return object;
        }
        return null;
    }
}
