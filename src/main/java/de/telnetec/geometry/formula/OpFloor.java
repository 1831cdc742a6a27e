package de.telnetec.geometry.formula;

import app.construction.ComplexOps;
import app.construction.CindyScriptCompiler;
import app.construction.Parameter;
import app.construction.Sized;

/**
 * Floor for values implementing Sized; anything else gives null.
 */
public class OpFloor extends Unary
{
    public OpFloor(CindyScriptCompiler kernel)
    {
        super(kernel);
    }

    public Parameter getResultType()
    {
        if (operand == null)
        {
            return null;
        }
        Parameter val = resolve(operand);
        if (val != null && val instanceof Sized)
        {
            return (Parameter)ComplexOps.floorValue((Sized)val);
        }
        return null;
    }
}
