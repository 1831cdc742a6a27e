/*
 * Named formula variable (kind 8) whose values are scoped by a stack of FormulaNode slots. advance
 * and retreat move index through history, and current returns the slot at index, or the variable
 * itself at -1. setValue, setRawValue and getResultType all act on that current slot. At -1 with
 * nothing assigned, the value falls back to the construction element with the same label.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.FormulaNode;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

public class Variable extends Term {
    public int getKind() {
	return 8;
    }
    
    public Variable (CindyScriptCompiler cf) {
    	super(cf);
    }

    /**
     * Slots are never removed; retreat only lowers index, so advancing again reuses the earlier
     * slot and its old result.
     */
    public Vector history = new Vector();
    public int index = -1;
    public boolean active = true;
    public FormulaNode advance() {
	FormulaNode res;
	// Example: empty history at index -1 gives size 0 <= 0, so a slot is created and index becomes
	// 0. After retreat to -1, advancing again finds size 1 > 0 and reuses slot 0.
	if (history.size() <= index + 1) {
	    res = new FormulaNode(kernel);
	    history.addElement(res);
	    index++;
	} else {
	    index++;
	    res = (FormulaNode) history.elementAt(index);
	}
	// A reused slot gets the variable's current text again.
	res.setText(text);
	return res;
    }
    /**
     * Stops at -1, the level of the variable itself; it always returns null.
     */
    public FormulaNode retreat() {
	if (index > -1)
	    index--;
	return null;
    }
    public FormulaNode current() {
	FormulaNode r = null;

	if (index > -1)
	    r = (FormulaNode) history.elementAt(index);
	// A null history entry also falls back to the variable itself.
	if (r != null)
	    return r;
	return this;
    }
    public Element getResultType() {
	FormulaNode n = current();
	
	// The label lookup only wins while nothing has been assigned to the variable itself.
	if(index==-1) {
	    // we only refer to the original variable
	    PGElement e = kernel.getConstructionManager().getElementByLabel(text);
	    if(e!=null && n.result==null) {
		return e;
	    }
	}
	// we refer to a value that has been assigned earlier
	if(n.result!=null && n.result.isNumeric())
	    return ((Term)n.result).getResultType();
	return n.result;
    }
    /**
     * Stores a duplicate of arg in the current slot; setRawValue below stores arg as given.
     */
    public Element setValue(Element arg) {
	FormulaNode n = current();
	
	n.result=FormulaNode.duplicate(arg);
	return n.result;
    }
    public Element setRawValue(Element arg) {
	FormulaNode n = current();
	
	n.result=arg;
	return n.result;
    }
    /**
     * Resets index to -1 first, so only the variable's own result is cleared; history slots keep
     * theirs.
     */
    public Element reset() {
	index=-1;
	FormulaNode n = current();
	n.result=FormulaNode.duplicate((Element)null);
	return n.result;
    }
    public Vector warnNothingAdded(Vector v) {
	// names already in the symbol table are not reported
	if(kernel.symbolTable.lookup(text)!=null) return v;
	// The contains check keeps each variable at most once.
	if(!v.contains(this))
	    v.add(this);
	return v;
    }
    public String describe() {
	return text;
    }
}
