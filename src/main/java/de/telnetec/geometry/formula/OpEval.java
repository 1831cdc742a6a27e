/*
 * Evaluates its operand with the modifiers temporarily bound as variables. For each modifier label
 * with an existing symbol-table variable and a non-null value, the variable gets a new level
 * through advance and setValue. The operand is then resolved, and restoreVariables calls retreat
 * on exactly those variables. Labels without a variable, or with a null value, are skipped, so
 * nothing is retreated for them.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import java.util.Vector;

public class OpEval extends Unary
{
    public OpEval(CindyScriptCompiler kernel)
    {
        super(kernel);
    }

    public Element result4;
    public Element getResultType()
    {
        if (operand == null)
        {
            return null;
        }
        bindModifiers();
        // boundVars is saved and put back around resolve because a nested evaluation of this same
        // node replaces the field, and the restore must undo this call's bindings.
        Vector bound = boundVars;
        result4 = resolve(operand);
        boundVars = bound;
        restoreVariables();
        return result4;
    }

    private Vector boundVars = new Vector();
    public void bindModifiers()
    {
        // A fresh list means only this call's bindings are undone.
        boundVars = new Vector();
        for (int a = 0; a < getValues().size(); a++)
        {
            OpModifyer formula = (OpModifyer)getValues().get(a);
            String label = formula.getLabel();
            Variable v = kernel.symbolTable.lookup(label);
            Element val = formula.getSlot().getResultType();
            if (v != null && val != null)
            {
                v.advance();
                v.setValue(val);
                boundVars.add(v);
            }
        }
    }
    public void restoreVariables()
    {
        for (int a = 0; a < boundVars.size(); a++)
        {
            ((Variable)boundVars.elementAt(a)).retreat();
        }
    }
}
