package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;

import de.telnetec.math.Complex;

/**
 * A binary compare operation, "&gt;".
 * Complex numbers are compared by their real parts, strings lexicographically.
 */
public class OpGt extends OpComp {

	public OpGt(CindyScriptCompiler k) {
		super(k);
	}

	/**
	 * Imaginary parts are ignored, so 1+5i > 1 is false.
	 */
	public boolean compareComplex(Complex lhs, Complex rhs) {
		return lhs.re > rhs.re;
	}

	/**
	 * compareTo orders by UTF-16 code units, so "Z" > "a" is false.
	 */
	public boolean compareString (String lhs, String rhs) {
		return lhs.compareTo(rhs)>0;
	}

}
