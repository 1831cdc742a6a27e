/*
 * Implements + for script values. It joins text when either side is a kind 13 value, adds two
 * numbers as complex values and passes two kind 14 values to Matrix2.add.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Matrix2;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpPlus extends Binary {

    public OpPlus(CindyScriptCompiler evaluator) {
	super(evaluator);
    }

    public Element getResultType() {
        if (left==null || right==null) 
            return null;         

        Element a = resolve(left);
        Element b = resolve(right);

	// The kind 13 check runs first, so a number beside a kind 13 value is joined as text. A
	// missing side contributes the text ___.
	if ((a!=null && a.getKind()==13) ||
	        (b!=null && b.getKind()==13)) {
	    FormulaString res = asFormulaString();
            String as = a!=null ? a.describe() : "___";
            String bs = b!=null ? b.describe() : "___";
	    res.setValue(as+bs);
	    return res;
	}

	if (a!=null && a.getKind()==2 && b!=null && b.getKind()==2) {
	    Complex res = asComplex();
	    res.setSum((Complex)a,(Complex)b);
	    return res;
	}

	// Two type-14 values are passed to Matrix2.add. Any other mix of types gives null.
	if (a!=null && a.getKind()==14 && b!=null && b.getKind()==14)
	    return Matrix2.add((Matrix2)a,(Matrix2)b);
	return null;
    }
}
