/*
 * Evaluates the left operand as a condition. The right operand is evaluated and returned only when
 * the condition is a kind-1 BooleanValue that is true. Otherwise, or when an operand is missing or
 * checkAborted() reports true, the result is null.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Vec2;

public class OpIf extends Binary {

    public OpIf(CindyScriptCompiler k) {
        super(k);
    }

    public Vec2 two = new Vec2();

    public Element getResultType() {
        if (left == null || right == null)
            return null;
        if (checkAborted())
            return null;
        Element aa = left.getResultType();
        if(aa!=null&&aa.getKind()==1){
                if(((BooleanValue)aa).isTrue())
                    return right.getResultType();
                else
                    return null;
        }
        
        return null;
    }

}
