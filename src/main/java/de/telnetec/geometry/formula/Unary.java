/*
 * One-argument formula node: setNames takes the first list entry as operand and keeps the whole
 * list as arguments. getSlot hands the operand to callers such as OpY and OpZ.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.FormulaNode;
import app.construction.PointStyle;

import java.util.ArrayList;

public class Unary extends Term implements PointStyle {
    public FormulaNode operand;
    
    public Unary(CindyScriptCompiler cf) {
    	super(cf);
    }
    
    // ----- if only one argument --------------------------
    
    public FormulaNode getSlot() {
	return operand;
    }
    public void setOperand(FormulaNode arg) {
	this.operand = arg;
    }
    /**
     * An empty list throws IndexOutOfBoundsException; entries after the first stay only in
     * arguments.
     */
    public void setNames(ArrayList args) {
	arguments=args;
	setOperand((FormulaNode)args.get(0));
    }
}
