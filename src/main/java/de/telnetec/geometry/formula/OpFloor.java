/*
 * Resolves its operand and, if the value implements Sized, returns ComplexOps.floorValue of it.
 * Anything else, including a missing operand or a null value, gives null.
 */
package de.telnetec.geometry.formula;

import app.construction.ComplexOps;
import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Sized;

public class OpFloor extends Unary
{
    public OpFloor(CindyScriptCompiler kernel)
    {
        super(kernel);
    }

    public Element getResultType()
    {
        if (operand == null)
        {
            return null;
        }
        Element val = resolve(operand);
        if (val != null && val instanceof Sized)
        {
            return (Element)ComplexOps.floorValue((Sized)val);
        }
        return null;
    }
}
