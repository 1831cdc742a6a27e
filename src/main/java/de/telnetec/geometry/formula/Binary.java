/*
 * Holds a two-operand formula node. The left and right child nodes sit in public fields, and
 * setNames fills both from one argument list.
 */
package de.telnetec.geometry.formula;

import app.construction.BinaryNode;
import app.construction.CindyScriptCompiler;
import app.construction.FormulaNode;

import java.util.ArrayList;

public class Binary extends Term implements BinaryNode {
	public Binary(CindyScriptCompiler kernel) {
		super(kernel);
	}
	public FormulaNode left;
	public FormulaNode getLeft() {
		return left;
	}
	public void setLeft(FormulaNode left) {
		this.left = left;
	}
	public FormulaNode getRight() {
		return right;
	}
	public void setRight(FormulaNode right) {
		this.right = right;
	}
	public FormulaNode right;

    /**
     * Stores the list as the inherited arguments and takes entry 0 as left and entry 1 as right,
     * so the list needs at least two entries.
     */
    public void setNames(ArrayList names){
		arguments = names;
		setLeft((FormulaNode)names.get(0));
		setRight((FormulaNode)names.get(1));
    }
}
