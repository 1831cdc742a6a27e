/*
 * Keeps, in left-list order, each element of the left list that sameValue matches to some element
 * of the right list; operands that are not both lists give null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.ElementComparators;
import app.construction.Matrix2;

public class OpCommon extends Binary {


	public OpCommon(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public Element getResultType() {
		if(left == null || right == null)
			return null;
		Element ele1 = left.getResultType();
		Element ele2 = right.getResultType();
		if (ele1 != null && ele1.getKind()==14 && ele2 != null && ele2.getKind()==14) {

			Matrix2 returnValue = asPoints();
			Matrix2 list1 = (Matrix2)ele1;
			Matrix2 list2 = (Matrix2)ele2;

			
			for(int i=0; i<list1.size(); i++){
				boolean commonvalue = false;
				Element iele = (Element)list1.get(i);
				// The inner scan stops at the first match or when checkAborted reports an abort;
				// duplicates in the left list are all kept, so [1, 2, 2, 3] and [2, 3] give [2, 2,
				// 3].
				for (int j=0; j<list2.size() && !commonvalue && !checkAborted(); j++){
					Element iele2 = (Element)list2.get(j);
					commonvalue = commonvalue || ElementComparators.sameValue(iele,iele2);
				}
				if(commonvalue){
					returnValue.add(iele);
				}
			}
			
			return returnValue;
		}
		return null;
	}	
}
