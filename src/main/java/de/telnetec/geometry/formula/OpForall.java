/*
 * Runs the right-hand body once for each element of the left-hand list and returns the body's last
 * value. Each element is bound to a loop variable that variableOf picks from the symbol table.
 * prepare recomputes the list, body and variable on every evaluation, so a subclass can replace
 * just that step. Iteration requires a list of kind 14 and a variable node of kind 8; otherwise,
 * or for an empty list, the result is null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Matrix2;
import app.construction.Element;
import app.construction.FormulaNode;

public class OpForall extends Binary
{
    public OpForall(CindyScriptCompiler kernel)
    {
        super(kernel);
    }

    public boolean canIterate()
    {
        return listValue != null && listValue.getKind() == 14 && loopVariable != null && loopVariable.getKind() == 8;
    }    
    public Element listValue;
    public FormulaNode loopVariable;
    public FormulaNode body;
    public void prepare()
    {
        Element listType = left.getResultType();
        listValue = vectorOf(listType);
        body = right;
        loopVariable = variableOf(kernel.symbolTable);
    }
    
    public Element getResultType()
    {
        if (left == null || right == null)
        {
            return null;
        }
        prepare();
        if (canIterate())
        {
            Matrix2 list = (Matrix2)listValue;
            ((Variable)loopVariable).advance();
            Element result = null;
            for (int a = 0; a < list.size() && !checkAborted(); a++)
            {
                Element val = (Element)list.get(a);
                ((Variable)loopVariable).setValue(val);
                result = body.getResultType();
            }
            ((Variable)loopVariable).retreat();
            return result;
        }
        else
        {
            return null;
        }
    }
}
