/*
 * Extracts the third entry of a matrix-valued operand as a complex number. It returns null unless
 * the matrix has more than two entries and entry 2 is complex. It mirrors OpY except for the
 * index.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

public class OpZ extends Unary {
    public OpZ(CindyScriptCompiler cf) {
    	super(cf);
    }
    public Element getResultType() {
	if (operand==null) return null;
	Element m=operand.getResultType();
	// kind 14 is a matrix, kind 2 a complex number
	if (m!=null && m.getKind()==14 && ((Matrix2)m).size()>2) {
	    final Element z=(Element)((Matrix2)m).get(2);
	    if (z!=null && z.getKind()==2) {
		Complex c=asComplex();
		c.assign((Complex)z);
		return c;
	    }
	}
	return null;
    }
}
