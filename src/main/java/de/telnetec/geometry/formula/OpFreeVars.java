/*
 * Returns a list of whatever the operand's warnNothingAdded collects into a fresh Vector, one
 * entry per item in collection order. Without an operand, the result is just the list that
 * asPoints gives.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Matrix2;
import app.construction.Element;

import java.util.Vector;

public class OpFreeVars extends Unary
{
    public OpFreeVars(CindyScriptCompiler kernel)
    {
        super(kernel);
    }

    public Element getResultType()
    {
        Vector warnings = new Vector();
        Matrix2 res = asPoints();
        if (operand != null)
        {
            operand.warnNothingAdded(warnings);
            for (int a = 0; a < warnings.size(); a++)
            {
                res.add(warnings.get(a));
            }
        }
        return res;
    }
}
