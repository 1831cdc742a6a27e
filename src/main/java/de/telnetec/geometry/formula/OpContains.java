/*
 * Yields true when sameValue matches the right value to any element of the left list; an empty
 * list gives false and a non-list left value gives null.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.ElementComparators;
import app.construction.Matrix2;

public class OpContains extends Binary {


	public OpContains(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public Element getResultType() {
		if(left==null || right==null)
			return null;
		
		
		Element ele = vectorOf(left.getResultType());
		Element ele2=  right.getResultType();

		if(ele!=null && ele.getKind()==14 && ele2!=null){

			BooleanValue term = asTerm();
			term.value =false;

			Matrix2 list = (Matrix2)ele;

			// The loop stops at the first match or when checkAborted reports an abort.
			for(int i=0; i<list.size() && !term.value && !checkAborted(); i++){
				term.value = term.value || ElementComparators.sameValue((Element)list.get(i), ele2);	
			}


			return term;
		}
		return null;
	}	
}
