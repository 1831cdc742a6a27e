/*
 * Builds the list of consecutive integers from the left number up to the right number, inclusive,
 * when both have kind 2 and are read as Complex. Real parts are truncated to int. Example: 2 and
 * 4.9 give [2, 3, 4]. If the end is below the start, or either side is not a number, the result is
 * null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Matrix2;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpEnum extends Binary
{
    public OpEnum(CindyScriptCompiler kernel)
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
        if (leftType != null && leftType.getKind() == 2 && rightType != null && rightType.getKind() == 2)
        {
            Matrix2 points = asPoints();
            int s = (int)((Complex)leftType).re;
            int e = (int)((Complex)rightType).re;
            if (e < s)
            {
                return null;
            }
            for (int i = s; i <= e; i++)
            {
                points.add(new Complex(i));
            }
            return points;
        }
        else
        {
            return null;
        }
    }
}
