/*
 * Combines two derived operands into a new vector: the operand chosen for the second role is
 * transformed by the Euclidean model's matrix and then crossed with the first. The roles come from
 * each operand's style field. Pairs whose styles fit no role give null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Matrix2;
import app.construction.Element;

import app.construction.AbstractGeometry;
import de.telnetec.geometry.Euclidean;
import de.telnetec.math.Vec;

public class OpPerp2 extends Binary {

    public OpPerp2(CindyScriptCompiler parentProgram) {
	super(parentProgram);
    }

    public Vec result = new Vec();
    
    public Element getResultType() {
    	if (left == null || right == null) return null; 
        Matrix2 a = (Matrix2) derive(left);
        Matrix2 b = (Matrix2) derive(right);
        if (a == null || b == null)	return null;
        Vec xa = null, xb = null;
        // xb gets the style-2 operand whenever there is one. With styles 1 and 0, xa takes the
        // style-1 operand. Styles 1 with 1, 2 with 2, or any other value leave both null.
        int atype = a.style;
        int btype = b.style;

        // order the operands by their style
        if (atype == 1 && btype == 2)
            {xa = a.toVec(); xb = b.toVec();}
        if (atype == 2 && btype == 1)
            {xa = b.toVec(); xb = a.toVec();}
        if (atype == 1 && btype == 0)
            {xa = a.toVec(); xb = b.toVec();}
        if (atype == 2 && btype == 0)
            {xa = b.toVec(); xb = a.toVec();}
        if (atype == 0 && btype == 2)
            {xa = a.toVec(); xb = b.toVec();}
        if (atype == 0 && btype == 1)
            {xa = b.toVec(); xb = a.toVec();}
        if (atype == 0 && btype == 0)
            {xa = a.toVec(); xb = b.toVec();}

        if(xa==null || xb==null)
        	return null;
  
        // result is one shared field that every call rewrites. Its complex flag is set when either
        // input is complex.
        result.assign(xb).transform(AbstractGeometry.euclideanModel.getValue()).cross(xa).setComplex(xa.complex|xb.complex);
        result.type=2;
        return result.toList();
    }
}
