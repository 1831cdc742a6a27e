/*
 * Three-argument form of the list fold. The arguments are list, variable and expression: prepare
 * uses the second argument as the bound variable and the third as the per-element expression.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.FormulaNode;
import app.construction.TernaryNode;

import java.util.ArrayList;

public abstract class OpListOpFunVar extends OpListOpFun
        implements TernaryNode {
    public FormulaNode accumulator;

    public OpListOpFunVar(final CindyScriptCompiler coms) {
        super(coms);
    }

    public void setAccumulator(final FormulaNode accumulator) {
        this.accumulator = accumulator;
    }

    public void prepare() {
        list = vectorOf(operand.getResultType());
        // The node stored as function doubles as the variable, so that argument must be a Variable
        // node; a null accumulator makes the fold use the raw elements.
        expression = accumulator;
        variable = function;
    }

    public Element getResultType() {
        if ((operand == null) || (function == null)) {
            return null;
        }

        return super.getResultType();
    }

    /**
     * names must hold three nodes in this order: list, variable, expression.
     */
    public void setNames(final ArrayList names) {
        this.arguments = names;
        setOperand((FormulaNode) names.get(0));
        setFunction((FormulaNode) names.get(1));
        setAccumulator((FormulaNode) names.get(2));
    }
}
