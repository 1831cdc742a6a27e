/*
 * Conditional formula node with a condition, a then-branch and an else-branch. setNames installs
 * all three from one argument list. Because that list is also kept as arguments, Term's recursive
 * walk visits all three branches.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.FormulaNode;
import app.construction.TernaryNode;

import java.util.ArrayList;

public class Ternary extends Term implements TernaryNode {
    public Ternary(CindyScriptCompiler cf) {
    	super(cf);
    }
    public FormulaNode condition; 
    public FormulaNode thenPart; 
    public FormulaNode elsePart;
    
    // ----- set -------------------------------------------
    public void setCondition(FormulaNode arg) {
	this.condition = arg;
    }
    public void setThenPart(FormulaNode arg) {
	this.thenPart = arg;
    }
    public void setElsePart(FormulaNode arg) {
	this.elsePart = arg;
    }
    /**
     * args needs at least three entries, read as condition, then, else in that order; a shorter
     * list throws IndexOutOfBoundsException after arguments has already been replaced.
     */
    public void setNames(ArrayList args) {
	arguments=args;
	setCondition((FormulaNode)args.get(0));
	setThenPart((FormulaNode)args.get(1));
	setElsePart((FormulaNode)args.get(2));
    }
}
