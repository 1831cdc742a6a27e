/*
 * Builds a list with the left value in front of the elements of the right list; for example, 1
 * before [2, 3] gives [1, 2, 3].
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Matrix2;
import app.construction.Element;

public class OpPrepend extends Binary
{
	public OpPrepend(CindyScriptCompiler evaluator) {
	    super(evaluator);
	}
	
    public Element getResultType() {
	if (left==null && right==null) 
	    return null; 

	// Without a right side the result is null; without a left side the right value is returned
	// unchanged.
	if (right==null) 
	    return null;

	if (left==null) 
	    return right.getResultType();

	Element a = left.getResultType();
	Element b = right.getResultType();
	// vectorOf brings the right value into list form, and results other than kind 14 give null.
	b = vectorOf(b);
	
	if (b!=null && b.getKind()==14) {
	    
	    // create vector 

	    Matrix2 result = asPoints();
	    result.add(a);

	    Matrix2 list = (Matrix2) b;
	    for (int i=0; i<list.size(); i++) 
		result.add((Element)list.get(i));
	    return result;
	}
	return null;
    }
}
