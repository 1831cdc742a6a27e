/*
 * Evaluates both operands with getResultType and returns a boolean telling whether
 * ElementComparators.sameValue judges them equal. Unlike the resolve-based equality, the operands
 * are not passed through resolve. A missing operand yields null.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.ElementComparators;
import app.construction.Element;

public class OpEq extends Binary
{
    public OpEq(CindyScriptCompiler kernel)
    {
        super(kernel);
    }

    public Element getResultType()
    {
        if (left == null || right == null)
        {
            return null;
        }
        Element leftType = left.getResultType();
        Element rightType = right.getResultType();
        BooleanValue result = asTerm();
        result.value = ElementComparators.sameValue(leftType, rightType);
        return result;
    }
}
