/*
 * Adds a function argument to the list fold. That node becomes the per-element expression,
 * evaluated with each element bound to the variable that variableOf picks from the symbol table.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.FormulaNode;
import app.construction.BinaryNode;

import java.util.ArrayList;

public abstract class OpListOpFun extends OpListOp implements BinaryNode {
    public FormulaNode function;

    public OpListOpFun(final CindyScriptCompiler coms) {
        super(coms);
    }

    public void setFunction(final FormulaNode function) {
        this.function = function;
    }

    public void prepare() {
        list = vectorOf(operand.getResultType());
        expression = function;
        variable = variableOf(kernel.symbolTable);
    }

    public Element getResultType() {
        // A missing function gives null before the base fold runs.
        if ((operand == null) || (function == null)) {
            return null;
        }

        return super.getResultType();
    }

    /**
     * names must hold at least two nodes: index 0 is the list operand, and index 1 is the
     * function.
     */
    public void setNames(final ArrayList names) {
        this.arguments = names;
        setOperand((FormulaNode) names.get(0));
        setFunction((FormulaNode) names.get(1));
    }
}
