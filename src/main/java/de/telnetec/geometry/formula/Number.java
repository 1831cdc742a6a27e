/*
 * Holds a numeric literal as a complex value with zero imaginary part, built by parse from its
 * decimal text.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Complex;

public class Number extends Term {
	public Complex value;
	/**
	 * Character that splits integer digits from fraction digits in parse.
	 */
	public char decimalSeparator = '.';
	public Number(CindyScriptCompiler kernel) {
	    super(kernel);
	}
	
	public void parse(String s) {
		value = asComplex();

		// With a separator, "3.05" splits into 3 and 5. The fraction is 5 / 10^2 = 0.05 because
		// the digit count, not the number, sets the power, giving 3.05. Either side may be empty
		// and then counts as 0. Text that is not digits makes the Long constructor throw
		// NumberFormatException.
		int i = s.indexOf(decimalSeparator);
		if (i != -1) {
			String prefix = s.substring(0, i);
			String postfix = s.substring(i + 1);
			Long start;
			Long end;
			if (prefix.length() > 0) 
				start = new Long(prefix);
			else
			    start = new Long(0);
			if (postfix.length() > 0)
				end = new Long(postfix);
			else
				end = new Long(0);
			double integerPart = start.longValue();

			double fractionPart = end.longValue() / Math.pow(10, postfix.length());

			value.re = integerPart + fractionPart;
			value.im = 0;
		} else {
			Long prefix = new Long(s);
			double integerPart = prefix.longValue();
			value.re = integerPart;
			value.im = 0;
		}
	}

	public Element getResultType() {
		return value;
	}

	public String toString() {
		return value.toString();
	}
}
