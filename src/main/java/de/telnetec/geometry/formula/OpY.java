/*
 * Extracts the second entry of a matrix-valued operand as a complex number. The operand's result
 * type is checked as a matrix with more than one entry, and the entry at index 1 must be complex.
 * Every other case, including a missing operand, yields null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

public class OpY extends Unary {
    public OpY(CindyScriptCompiler cf) {
    	super(cf);
    }
    public Element getResultType() {
	if (operand==null) return null;
	Element m=operand.getResultType();
	// kind 14 is a matrix, kind 2 a complex number
	if (m!=null && m.getKind()==14 && ((Matrix2)m).size()>1) {
	    Element y=(Element)((Matrix2)m).get(1);
	    if (y!=null && y.getKind()==2) {
		// The object returned is the one from asComplex(), with the entry assigned into it, not
		// the matrix entry itself.
		Complex c=asComplex();
		c.assign((Complex)y);
		return c;
	    }
	}
	return null;
    }
}
