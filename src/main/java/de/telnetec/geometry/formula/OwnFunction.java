/*
 * Term node for a user-defined function: an index, a body node and an argument vector that is
 * installed once and then refilled in place.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.FormulaNode;

import java.util.Vector;

public class OwnFunction extends Term {
    public int index;
    public Vector arguments3;
    public FormulaNode body;

    public OwnFunction(CindyScriptCompiler cf) {
        super(cf);
    }

    public void setBody(FormulaNode body) {
	this.body=body;
    }

    public void setArguments(Vector arguments3) {
	this.arguments3=arguments3;
    }

    /**
     * setArguments must have been called first, since arguments3 is null until then. The same
     * Vector is cleared and refilled in order, so anyone holding it sees the new contents; any
     * non-FormulaNode in args throws ClassCastException.
     */
    public void copyArguments(Vector args) {
	arguments3.removeAllElements();
	for (int i=0; i<args.size(); i++) {
	    FormulaNode arg=(FormulaNode)args.elementAt(i);
	    arguments3.addElement(arg);
	}
    }
}
