/*
 * Chooses between two branches by a condition that must be a kind-1 value, cast to BooleanValue,
 * and evaluates only the chosen branch. A missing part, an abort or a condition of any other kind
 * gives null, and neither branch runs.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Vec2;

public class OpIfElse extends Ternary {

    public OpIfElse(CindyScriptCompiler k) {
        super(k);
    }

    public Vec2 two = new Vec2();

    public Element getResultType() {
        if (condition == null || thenPart == null || elsePart == null)
            return null;
        if (checkAborted())
            return null;
        Element aa = condition.getResultType();
        if (aa==null||aa.getKind()!=1)
            return null;
        if(((BooleanValue)aa).isTrue())
            return thenPart.getResultType();
        else
            return elsePart.getResultType();
    }

}
