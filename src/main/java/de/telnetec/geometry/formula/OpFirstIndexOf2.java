/*
 * Like the two-argument search, but the third value, a number passed through resolve, is a 1-based
 * start position. Subtracting 1 turns it into indexOf's 0-based fromIndex, and adding 1 turns the
 * match back into a 1-based position. Example: "banana", "na", 4 searches from index 3, finds
 * index 4 and gives 5. A miss gives 0, and a start of 0 or less searches from the beginning.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpFirstIndexOf2 extends Ternary
{
    public OpFirstIndexOf2(CindyScriptCompiler kernel)
    {
        super(kernel);
    }

    public Element getResultType()
    {
        if (condition == null || thenPart == null || elsePart == null)
        {
            return null;
        }
        Element leftType = condition.getResultType();
        Element rightType = thenPart.getResultType();
        Element elseType = resolve(elsePart);
        if (leftType != null && leftType.getKind() == 13 && rightType != null && rightType.getKind() == 13
                && elseType != null && elseType.getKind() == 2)
        {
            FormulaString str = (FormulaString)leftType;
            FormulaString key = (FormulaString)rightType;
            Complex res = asComplex();
            res.assign(str.value.indexOf(key.value, (int)((Complex)elseType).re - 1) + 1);
            return res;
        }
        else
        {
            return null;
        }
    }
}
