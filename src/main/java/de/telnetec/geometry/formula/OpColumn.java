/*
 * Returns one column of a list-valued left operand, chosen by the numeric right operand through
 * Matrix2.getColumn; missing operands or other kinds give null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

public class OpColumn extends Binary {
    

	public OpColumn(CindyScriptCompiler kernel) {
    	super(kernel);
	}
    
	
    public Element getResultType() {

    	if(left==null || right==null)
    		return null;
    	
    	
    	Element ele = vectorOf(left.getResultType());
    	Element ele2=  right.getResultType();
    	
    	if(ele!=null && ele.getKind()==14 && ele2!=null && ele2.getKind()==2){
    		
    		Matrix2 list = (Matrix2)ele;
    		Complex index = (Complex)ele2;
    		// The index is the truncated real part, so 2.9 selects column 2.
    		return list.getColumn((int)index.re);
    	}
    	return null;
    }	
	
	
}
