/*
 * Evaluates the operand directly with getResultType, with no resolve and no modifier binding. It
 * caches the value in result5 and returns it, or returns null when there is no operand.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpEval2 extends Unary
{
    public OpEval2(CindyScriptCompiler kernel)
    {
        super(kernel);
    }

    public Element result5;
    public Element getResultType()
    {
        if (operand == null)
        {
            return null;
        }
        result5 = operand.getResultType();
        return result5;
    }
}
