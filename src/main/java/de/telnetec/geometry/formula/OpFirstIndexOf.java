/*
 * Finds the first occurrence of the right string in the left string (both kind 13, read as
 * FormulaString) and returns it as a 1-based position in a Complex. 0 means not found, because
 * indexOf gives -1. Example: "banana" and "na" give 3. Any other operand kinds give null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpFirstIndexOf extends Binary
{
    public OpFirstIndexOf(CindyScriptCompiler kernel)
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
        if (leftType != null && leftType.getKind() == 13 && rightType != null && rightType.getKind() == 13)
        {
            FormulaString str = (FormulaString)leftType;
            FormulaString key = (FormulaString)rightType;
            Complex res = asComplex();
            res.assign(str.value.indexOf(key.value) + 1);
            return res;
        }
        else
        {
            return null;
        }
    }
}
