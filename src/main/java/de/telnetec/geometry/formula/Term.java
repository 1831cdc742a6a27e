/*
 * Base formula node that reports kind 6 and is numeric. It carries a title in name and walks its
 * argument list to collect unresolved names.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.FormulaNode;
import app.construction.ValueReceiver;

import java.util.Vector;

public class Term extends FormulaNode implements ValueReceiver {
    public Term(CindyScriptCompiler cf) {
    	super(cf);
    }

    /**
     * Variable.getResultType relies on a numeric result being a Term when it casts before asking
     * for its result type.
     */
    public boolean isNumeric() {
	return true;
    }
    public int getKind() {
	return 6;
    }
    public String name="";
    public void setTitle(String name) {
	this.name=name;
    }
    /**
     * Recurses depth-first into each non-null argument and adds to the caller's vector, returning
     * that same vector. A null argument list adds nothing.
     */
    public Vector warnNothingAdded(Vector v) {
	if (arguments != null)
	    for (int i = 0; i < arguments.size(); i++) {
	    	FormulaNode sub = (FormulaNode) arguments.get(i);
		if (sub != null)
		    sub.warnNothingAdded(v);
	    }
	return v;
    }
}
