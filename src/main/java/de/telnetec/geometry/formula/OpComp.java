/*
 * Base for comparison operators: two numbers go to compareComplex, two strings to compareString,
 * and the subclass's answer is stored in the BooleanValue from asTerm; any other pair of kinds
 * gives null.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Complex;

public abstract class OpComp extends Binary {

	public OpComp(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public Element getResultType() {
		if(left == null || right == null)
			return null;
		Element ele1 = left.getResultType();
		Element ele2 = right.getResultType();
		if (ele1 != null && ele1.getKind()==2 && ele2 != null && ele2.getKind()==2) {
			BooleanValue term = asTerm();
			Complex tc1 = (Complex) ele1;
			Complex tc2 = (Complex) ele2;
			// If either number is not real, the result is null rather than false.
			if (tc1.isReal() && tc2.isReal()) {
				term.setValue(compareComplex(tc1, tc2));
				return term;
			}
			return null;
		}else if(ele1!=null && ele1.getKind() == 13 && ele2 != null && ele2.getKind()==13){
			BooleanValue term = asTerm();
			term.setValue(compareString(((FormulaString)ele1).value, ((FormulaString)ele2).value));
			return term;
		}
		return null;
	}	
	
	public abstract boolean compareComplex(Complex c1, Complex c2); 
	public abstract boolean compareString(String c1, String c2); 
	
}
