package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.NilValue;
import app.construction.Parameter;

import de.telnetec.math.Complex;

public class OpPlus extends Binary {

    public OpPlus(CindyScriptCompiler evaluator) {
	super(evaluator);
    }

    public Parameter evaluate() {
        if (left==null || right==null) 
            return null;         

        Parameter a = resolve(left);
        Parameter b = resolve(right);

	// A string on either side makes this a concatenation, even with a number on the other side. A
	// null side becomes "___".
	if ((a!=null && a.getType()==13) ||
	        (b!=null && b.getType()==13)) {
	    FormulaString res = asFormulaString();
            String as = a!=null ? a.getText() : "___";
            String bs = b!=null ? b.getText() : "___";
	    res.setValue(as+bs);
	    return res;
	}

	if (a!=null && a.getType()==2 && b!=null && b.getType()==2) {
	    Complex res = asComplex();
	    res.add((Complex)a,(Complex)b);
	    return res;
	}

	// Two type-14 values are passed to NilValue.subtract. Any other mix of types gives null.
	if (a!=null && a.getType()==14 && b!=null && b.getType()==14)
	    return NilValue.subtract((NilValue)a,(NilValue)b);
	return null;
    }
}
