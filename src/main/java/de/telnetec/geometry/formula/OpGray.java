/*
 * Turns a kind-2 operand, cast to Complex, into a three-entry Matrix2 whose entries all equal its
 * real part clamped to [0, 1], with zero imaginary parts; other operands give null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Matrix2;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpGray extends Unary {

    public OpGray(CindyScriptCompiler k) {
	super(k);
    }

    public Element getResultType() {
	if (operand == null)
	    return null;
	Element arg = operand.getResultType();
	if ((arg != null)&&(arg.getKind()==2)) {
                Complex r = (Complex) arg;	    		    
                
                Matrix2 out = new Matrix2();
                // Example: re 1.7 gives (1, 1, 1), re -0.2 gives (0, 0, 0).
                out.add(new Complex(Math.max(0, Math.min(1, r.re )),0 ));
                out.add(new Complex(Math.max(0, Math.min(1, r.re )),0 ));
                out.add(new Complex(Math.max(0, Math.min(1, r.re )),0 ));
                    return out;
	}
                
	return null;
    }
}
