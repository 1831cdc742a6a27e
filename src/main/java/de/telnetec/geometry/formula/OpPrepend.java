package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.NilValue;
import app.construction.Parameter;

public class OpPrepend extends Binary
{
	public OpPrepend(CindyScriptCompiler evaluator) {
	    super(evaluator);
	}
	
    /**
     * With only right given, its value is returned unchanged. left is prepended even when it
     * evaluates to null.
     */
    public Parameter evaluate() {
	if (left==null && right==null) 
	    return null; 

	if (right==null) 
	    return null;

	if (left==null) 
	    return right.evaluate();

	Parameter a = left.evaluate();
	Parameter b = right.evaluate();
	b = vectorOf(b);
	
	if (b!=null && b.getType()==14) {
	    
	    // create vector 

	    NilValue result = createList();
	    // The result is a new list, for example 1 and [2,3] give [1,2,3].
	    result.add(a);

	    NilValue list = (NilValue) b;
	    for (int i=0; i<list.size(); i++) 
		result.add((Parameter)list.get(i));
	    return result;
	}
	return null;
    }
}
