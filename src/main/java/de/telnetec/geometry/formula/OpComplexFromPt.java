/*
 * Converts a point, given as a list that Matrix2 reports as a segment or a triangle, to one
 * complex number; any other operand gives null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpComplexFromPt extends Unary {
    

	public OpComplexFromPt(CindyScriptCompiler kernel) {
    	super(kernel);
	}
    
	
    public Element getResultType() {

    	if(operand==null)
    		return null;

    	
    	Element opval = resolve(operand);

    	if(opval!=null && opval.getKind()==14 && ((Matrix2)opval).isSegment()){
    		
    		Complex returnValue = asComplex();
    		
    		Vec2 pt1 = ((Matrix2)opval).toVec2();
    		
    		// With complex coordinates x = xr + i·xi and y = yr + i·yi this is x + i·y, which
    		// expands to (xr - yi) + i·(yr + xi); the real point (3, 4) gives 3 + 4i.
    		returnValue.assign( pt1.xr - pt1.yi, pt1.yr + pt1.xi );
    		return returnValue;
    	}else if(opval!=null && opval.getKind()==14 && ((Matrix2)opval).isTriangle()){

    		Complex returnValue = asComplex();
    		Vec pt = ((Matrix2)opval).toVec();
    		// The homogeneous vector is dehomogenized before its coordinates are read.
    		pt.dehomogenize(); 
    		returnValue.assign( pt.xr - pt.yi, pt.yr + pt.xi );
    		return returnValue;
    	}
    	return null;
    }	
	
}
