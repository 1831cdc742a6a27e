/*
 * Builds a list from its element nodes: each node is evaluated in order and its value appended. A
 * null node adds a null entry, so positions stay aligned with the nodes. If no elements were set,
 * the list from asPoints is returned unchanged. warnNothingAdded passes the same warnings Vector
 * through every non-null element and returns it, so all results gather in one collection.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Matrix2;
import app.construction.Element;
import app.construction.FormulaNode;

import java.util.Vector;

public class OpGenEnum extends Binary
{
    public OpGenEnum(CindyScriptCompiler kernel)
    {
        super(kernel);
    }

    public Vector elements;
    public void setElements(Vector v)
    {
        elements = v;
    }

    public Element getResultType()
    {
        Matrix2 v = asPoints();
        if (elements == null)
        {
            return v;
        }
        for (int a = 0; a < elements.size(); a++)
        {
            FormulaNode p = (FormulaNode)elements.elementAt(a);
            if (p != null)
            {
                v.add(p.getResultType());
            }
            else
            {
                v.add(null);
            }
        }
        return v;
    }

    public Vector warnNothingAdded(Vector warnings)
    {
        if (elements != null)
        {
            for (int a = 0; a < elements.size(); a++)
            {
                FormulaNode e = (FormulaNode)elements.get(a);
                if (e != null)
                {
                    e.warnNothingAdded(warnings);
                }
            }
        }
        return warnings;
    }
}
