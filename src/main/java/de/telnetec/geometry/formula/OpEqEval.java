/*
 * Equality test that first passes both operands through resolve, then stores the result of
 * ElementComparators.sameValue in a boolean value. A missing operand yields null instead of false.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.ElementComparators;
import app.construction.Element;

public class OpEqEval extends Binary
{
    public OpEqEval(CindyScriptCompiler kernel)
    {
        super(kernel);
    }

    public Element getResultType()
    {
        if (left == null || right == null)
        {
            return null;
        }
        Element leftType = resolve(left);
        Element rightType = resolve(right);
        BooleanValue result = asTerm();
        result.value = ElementComparators.sameValue(leftType, rightType);
        return result;
    }
}
