/*
 * Raises one number to another as exp(second * log(first)); for example, 4 to the power 0.5 gives
 * exp(0.5 * log 4) = 2.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpPow extends Binary
{
	public OpPow(CindyScriptCompiler evaluator) { 
	    super(evaluator); 
	}
	
    public Element getResultType() {
	if (left==null || right==null) 
	    return null; 

	Element first  = left.getResultType();
	Element second = right.getResultType();

	if (first!=null && first.getKind()==2 && second!=null && second.getKind()==2) {
	    Complex result = asComplex();
            // For a zero base the log and exp steps are skipped, and the asComplex() result is
            // returned as it stands.
            if (!((Complex)first).isZero()) {
        	result.log((Complex)first);
        	result.multiply((Complex)second);
        	result.exp(result);
            }
            return result;
        }
	return null;
    }
}
