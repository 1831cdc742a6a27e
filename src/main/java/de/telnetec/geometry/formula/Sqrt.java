/*
 * Function node that only adds a public operand field, null until assigned.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.FormulaNode;

public class Sqrt extends Function {
    public Sqrt(CindyScriptCompiler cf) {
    	super(cf);
    }
    public FormulaNode operand=null;
}
