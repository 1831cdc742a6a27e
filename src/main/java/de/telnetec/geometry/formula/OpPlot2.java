/*
 * Plots a function in a named variable: argument 1 becomes the plot variable when it is a
 * Variable, and otherwise OpPlot's usual search decides.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.FormulaNode;

/* Plots a function in the given variable */

public class OpPlot2 extends OpPlot {

    public FormulaNode variableArgument;

    public OpPlot2(CindyScriptCompiler evaluator) {
	super(evaluator);
    }

    public Variable findVariable() {
	if (variableArgument instanceof Variable)
	    return (Variable) variableArgument;
	return super.findVariable();
    }

    /**
     * Returns null when either argument is missing. Otherwise OpPlot draws the plot and also
     * returns null.
     */
    public Element getResultType() {
        function         = (FormulaNode) (arguments.get(0));
        variableArgument = (FormulaNode) (arguments.get(1));
        if (function==null || variableArgument==null)
            return null;
        return super.getResultType();
    }
}
