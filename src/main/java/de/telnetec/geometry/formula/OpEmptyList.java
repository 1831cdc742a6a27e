/*
 * Evaluates to the list that asPoints supplies, the same starting list that the list-building
 * operators fill; no operands are read.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Matrix2;
import app.construction.Element;

public class OpEmptyList extends Term
{
    public OpEmptyList(CindyScriptCompiler kernel)
    {
        super(kernel);
    }

    public Element getResultType()
    {
        Matrix2 v = asPoints();
        return v;
    }
}
