/*
 * Classifies a resolved value as a string. A list for which isSegment holds, or an isTriangle list
 * with style 1, gives POINT. An isTriangle list with style 2 gives LINE. Anything else gives NONE.
 * The value starts as NONE and the LINE check runs second, so LINE wins if both checks match.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Matrix2;
import app.construction.Element;

import de.telnetec.math.Vec;

public class OpGeotype extends Unary
{
    public OpGeotype(CindyScriptCompiler kernel)
    {
        super(kernel);
    }

    public Vec scratchVec = new Vec();

    public Element getResultType()
    {
        if (operand == null)
        {
            return null;
        }
        Element vec = resolve(operand);
        FormulaString result = asFormulaString();
        result.value = "NONE";
        if (vec != null && vec.getKind() == 14)
        {
            Matrix2 nilVec = (Matrix2)vec;
            if (nilVec.isSegment() || (nilVec.style == 1 && nilVec.isTriangle()))
            {
                result.value = "POINT";
            }
            if (nilVec.style == 2 && nilVec.isTriangle())
            {
                result.value = "LINE";
            }
            return result;
        }
        else
        {
            return result;
        }
    }
}
