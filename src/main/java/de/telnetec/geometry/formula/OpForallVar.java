/*
 * Loop variant where the variable is given explicitly. setNames takes three nodes in the order
 * list, variable, body, and keeps them as the arguments. prepare then uses the right node as the
 * loop variable and body2 as the body instead of looking the variable up. Evaluation returns null
 * unless all three nodes are set.
 */
package de.telnetec.geometry.formula;

import app.construction.TernaryNode;
import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.FormulaNode;

import java.util.ArrayList;

public class OpForallVar extends OpForall implements TernaryNode
{
    public OpForallVar(CindyScriptCompiler kernel)
    {
        super(kernel);
    }

    public void setBody(FormulaNode s)
    {
        body2 = s;
    }

    public FormulaNode body2;

    public Element getResultType()
    {
        if (left == null || right == null || body2 == null)
        {
            return null;
        }
        return super.getResultType();
    }

    public void prepare()
    {
        Element listType = left.getResultType();
        listValue = vectorOf(listType);
        body = body2;
        loopVariable = right;
    }

    public void setNames(ArrayList ids)
    {
        this.arguments = ids;
        setLeft((FormulaNode)ids.get(0));
        setRight((FormulaNode)ids.get(1));
        setBody((FormulaNode)ids.get(2));
    }
}
