/*
 * Evaluates the right side and stores it into the left target. The store is chosen by the left
 * node's type: a Variable, an OpGetField, an OpTake or an OpGetUserField, checked in that order.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpAssign extends Binary {
	public OpAssign(CindyScriptCompiler kernel) {
		super(kernel);
	}
	
	/**
	 * Last value computed by this node.
	 */
	public Element result2;

	public Element getResultType() {
		if (left == null || right == null)
			return null;
		result2 = right.getResultType();
		// The right side is evaluated and returned even when the kernel is disabled or the left
		// node is of none of these types; only the store is skipped.
		if (kernel.enabled &&
				left instanceof Variable) {
			((Variable) left).setValue(result2);
		} else if (kernel.enabled &&
				left instanceof OpGetField) {
			((OpGetField) left).assignField(result2);
		} else if (kernel.enabled &&
				left instanceof OpTake) {
			((OpTake) left).assign(result2);
		}  else if (kernel.enabled &&
				left instanceof OpGetUserField) {
			((OpGetUserField) left).assignField(result2);
		}
		return result2;
	}
}
