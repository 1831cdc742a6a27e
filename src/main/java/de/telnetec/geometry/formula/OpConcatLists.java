/*
 * Joins two lists into a new list from asPoints, left elements first, so [1, 2] and [3] give [1,
 * 2, 3]; values that are not both lists give null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

public class OpConcatLists extends Binary {
    

	public OpConcatLists(CindyScriptCompiler kernel) {
    	super(kernel);
	}
    
	
    public Element getResultType() {

    	if(left==null && right==null)
    		return null;
    	
    	// With one operand missing, the other operand's value is returned as is, without the
    	// vectorOf conversion or a list check.
    	if(left==null){
    		return right.getResultType();
    	}
    	
    	if(right==null){
    		return left.getResultType();
    	}
    	
    	Element ele = vectorOf(left.getResultType());
    	Element ele2= vectorOf(right.getResultType());
    	
    	if(ele!=null && ele.getKind()==14 && ele2!=null && ele2.getKind()==14){
    		
    		Matrix2 returnList = asPoints();
    		
    		Matrix2 list1 = (Matrix2)ele;
    		for(int i=0; i<list1.size(); i++){
    			returnList.add((Element)list1.get(i));
    		}
    		
    		Matrix2 list2 = (Matrix2)ele2;
    		for(int i=0; i<list2.size(); i++){
    			returnList.add((Element)list2.get(i));
    		}
    		
    		return returnList;
    	}
    	return null;
    }
}
