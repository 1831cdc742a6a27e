/*
 * Maps an expression over a list. Each entry of the left list is bound in turn to the loop
 * variable from variableOf, the right expression is evaluated, and the results form a new list.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.FormulaNode;
import app.construction.Matrix2;

public class OpApply extends Binary {
	public OpApply(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public Element getResultType() {
		if (left == null || right == null)
			return null;
		Element leftResult = left.getResultType();
		if (leftResult != null && leftResult.getKind() == 14) {
			Matrix2 list2 = (Matrix2) leftResult;
			Matrix2 res = asPoints();
			// The variable is advanced once before the loop and retreated once after it, so its
			// outer value returns when the map ends.
			variableOf(kernel.symbolTable).advance();

			// An abort ends the loop early, and the shorter list is returned.
			for (int i = 0; i < list2.size() && !checkAborted(); i++) {
				Element el = (Element) list2
						.get(i);
				variableOf(kernel.symbolTable).setValue(el);
				Element result = right.getResultType();
				if (result != null) {
					// Each result goes through FormulaNode.duplicate before being stored. A null
					// result is kept as a null entry so positions line up with the input.
					res.add(FormulaNode.duplicate(result));
				}
				else
					res.add(null);
			}

			variableOf(kernel.symbolTable).retreat();

			return res;
		} else
			return null;
	}
}
