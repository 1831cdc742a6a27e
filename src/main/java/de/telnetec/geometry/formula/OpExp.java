/*
 * apply writes the complex exponential of op into the given result object instead of returning a
 * new value.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;

import de.telnetec.math.Complex;

public class OpExp extends OpCFunct
{
    public OpExp(CindyScriptCompiler kernel)
    {
        super(kernel);
    }

    public void apply(Complex result, Complex op)
    {
        result.exp(op);
    }
}
