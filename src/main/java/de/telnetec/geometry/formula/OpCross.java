/*
 * Returns the cross product of two list operands taken as 3-vectors, computed into the shared
 * crossResult field and converted back with toList; if either operand or its vector is null the
 * result is null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Vec;

public class OpCross extends Binary {
	

	public OpCross(CindyScriptCompiler kernel) {
    	super(kernel);
	}
    
	public Vec crossResult = new Vec();

    public Element getResultType() {

    	if(left==null || right==null)
    		return null;
    	
    	Element ele1 = derive(left);
    	Element ele2 = derive(right);
    	
    	
    	if(ele1!=null && ele2!=null){
    		Vec v1 = ((Matrix2)ele1).toVec();
    		Vec v2 = ((Matrix2)ele2).toVec();
    		if(v1!=null && v2!=null){
    			crossResult.cross(v1,v2);
    			Matrix2 erg = crossResult.toList();
    			
    			// the cross product of two style-1 vectors has style 2, and vice versa
    			erg.style = 0;
    			// Any other style pair, including one of each, keeps the 0 set above.
    			if(((Matrix2) ele1).style== 1 && ((Matrix2) ele2).style==1){
    				erg.style=2;
    			}
    			if(((Matrix2) ele1).style== 2 && ((Matrix2) ele2).style==2){
    				erg.style=1;
    			}

    			return erg;
    		}
        }
    	
    	return null;
    }
}
