package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.NilValue;
import app.construction.Parameter;

/**
 * Evaluates to the list from asPoints() with nothing added.
 */
public class OpEmptyList extends Term
{
    public OpEmptyList(CindyScriptCompiler kernel)
    {
        super(kernel);
    }

    public Parameter getResultType()
    {
        NilValue v = asPoints();
        return v;
    }
}
