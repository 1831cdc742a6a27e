/*
 * Calls a user-defined function. getResultType evaluates each argument expression, binds the
 * values to the function's parameter variables, evaluates the body and then releases the bindings.
 * A depth counter rises by one for each nested call and is checked against recursionLimit through
 * checkAborted, which also resets it to zero whenever evaluation is stopped.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.FormulaNode;

import java.util.Vector;

public class FunctionWrapper extends Term {
	/**
	 * Argument expressions of this call site, matched by position to the function's parameters.
	 */
	public Vector arguments2;
	/**
	 * Scratch list of evaluated argument values, cleared at the start of each call.
	 */
	public Vector values2 = new Vector();
	public OwnFunction function;
	public int depth = 0;
	public int recursionLimit = 250;

	public FunctionWrapper(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public int getKind() {
		return 9;
	}

	public Vector getArguments() {
		return arguments2;
	}

	public void setArguments(Vector v) {
		arguments2 = v;
	}

	public boolean checkAborted() {
		if (super.checkAborted()) {
			depth = 0;
			return true;
		} else if (depth > recursionLimit) {
			kernel.getSettings().println(
					"Recursion limit " + recursionLimit + " reached by "
							+ text);
			depth = 0;
			return true;
		} else {
			return false;
		}
	}

	public Element getResultType() {
		// Depth is raised before the check, so with the limit of 250 the call that brings depth to
		// 251 is refused. A refused call returns null after depth was reset to 0, without the
		// decrement at the end.
		depth++;
		if (checkAborted()) {
			return null;
		}
		Element result = null;

		if (this.function.arguments3 != null && this.function.body != null) {

			// All arguments are evaluated before any parameter is advanced, so argument
			// expressions still see the caller's bindings. arguments2 must hold at least as many
			// entries as the parameter list.
			values2.removeAllElements();
			for (int i = 0; i < this.function.arguments3.size(); i++) {
				FormulaNode v = (FormulaNode) this.arguments2.elementAt(i);
				Element val = v.getResultType();
				values2.addElement(val);
			}

			// bind the argument values to the function's parameter variables
			for (int i = 0; i < this.function.arguments3.size(); i++) {
				FormulaNode var = (FormulaNode)this.function.arguments3.elementAt(i);
				// Only parameters of kind 8 are bound; others are skipped but keep their position
				// in values2.
				if (var.getKind() == 8) {
					((Variable) var).advance();
					((Variable) var).setValue((Element) values2.elementAt(i));
				}
			}

			// evaluate the function body

			result = FormulaNode.duplicate(this.function.body.getResultType());

			// release the parameter bindings
			for (int i = 0; i < this.function.arguments3.size(); i++) {
				FormulaNode var = (FormulaNode)this.function.arguments3.elementAt(i);
				// Each parameter advanced before the body is retreated here, after the body's
				// result was taken, pairing the two calls.
				if (var.getKind() == 8)
					((Variable) var).retreat();
			}

		}
		depth--;
		return result;
	}

	public OwnFunction getFunction() {
		return function;
	}

	public void setFunction(OwnFunction w) {
		function = w;
	}

	public Vector warnNothingAdded(Vector set) {
		for (int i = 0; i < arguments2.size(); i++) {
			FormulaNode v = (FormulaNode) arguments2.elementAt(i);
			v.warnNothingAdded(set);
		}
		return set;
	}

}
