/*
 * Supplies OpCFunct with the complex cosine: apply writes cos(c) into erg.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;

import de.telnetec.math.Complex;

public class OpCos extends OpCFunct {

	public OpCos(CindyScriptCompiler k) {
		super(k);
	}
	
	public void apply(Complex erg, Complex c) {
		erg.assignCos(c);
	}
}
