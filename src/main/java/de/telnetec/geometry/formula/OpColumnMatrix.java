/*
 * Turns a list operand, after vectorOf, into the value of wrap().copyValue(); a missing or
 * non-list operand gives null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

public class OpColumnMatrix extends Unary {
    

	public OpColumnMatrix(CindyScriptCompiler kernel) {
    	super(kernel);
	}
    
	
    public Element getResultType() {

    	if(operand==null)
    		return null;
    	
    	
    	Element opval = vectorOf(operand.getResultType());

    	if(opval!=null && opval.getKind()==14){
    		
    		Matrix2 list = (Matrix2)opval;
    		return list.wrap().copyValue();
    	}
    	return null;
    }	
	
	
}
