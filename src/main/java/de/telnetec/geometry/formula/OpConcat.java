package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

/**
 * Both operands are ignored and never evaluated.
 */
public class OpConcat extends Binary {
    

	public OpConcat(CindyScriptCompiler kernel) {
    	super(kernel);
	}
    
	
    public Element getResultType() {

    	// Concatenation is not implemented; the operator yields no value.
    	return null;
    }	
	
	
}
