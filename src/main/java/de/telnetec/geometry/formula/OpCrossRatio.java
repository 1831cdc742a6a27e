/*
 * Computes a cross ratio from four arguments at indices 0 to 3. If all four evaluate to numbers,
 * assignCrossRatio uses them directly. Otherwise all four must be lists that pass isPointSet; each
 * point is turned into the complex number x + i·y and stored in cr1 to cr4 before the same call.
 * Any other mix of kinds yields null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.FormulaNode;
import app.construction.Matrix2;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class OpCrossRatio extends Term {

	public OpCrossRatio(CindyScriptCompiler kernel) {
		super(kernel);
	}

	/**
	 * The scratch values cr1 to cr4 are reused on every call to hold the four points as complex
	 * numbers.
	 */
	public Complex cr1 = new Complex();

	public Complex cr2 = new Complex();

	public Complex cr3 = new Complex();

	public Complex cr4 = new Complex();

	public Element getResultType() {

		FormulaNode el1 = (FormulaNode) arguments.get(0);
		FormulaNode el2 = (FormulaNode) arguments.get(1);
		FormulaNode el3 = (FormulaNode) arguments.get(2);
		FormulaNode el4 = (FormulaNode) arguments.get(3);

		if(el1==null || el2==null || el3==null || el4==null)
			return null;
		
		
		Element ele1=  resolve(el1);
		Element ele2=  resolve(el2);
		Element ele3=  resolve(el3);
		Element ele4=  resolve(el4);

		// True as soon as any argument is not numeric; the point branch inside then needs all four
		// to be point lists.
		if(ele1==null || ele1.getKind()!=2 ||
				ele2==null || ele2.getKind()!=2||
				ele3==null || ele3.getKind()!=2||
				ele4==null || ele4.getKind()!=2 
				
			){
			
			if(ele1!=null && ele1.getKind()==14  && ele1!=null && ele1.getKind()==14 && 
			   ele2!=null && ele2.getKind()==14 && ele2!=null && ele2.getKind()==14 && 
			   ele3!=null && ele3.getKind()==14 && ele3!=null && ele3.getKind()==14 && 
			   ele4!=null && ele4.getKind()==14 && ele4!=null && ele4.getKind()==14 &&
			   (((Matrix2)ele1).isPointSet() && ((Matrix2)ele2).isPointSet() && 
				((Matrix2)ele3).isPointSet() && ((Matrix2)ele4).isPointSet())){
				
				
				Complex returnValue = asComplex();
				
				Vec pt1 = ((Matrix2)ele1).toVec();
	    		// re = xr - yi and im = yr + xi, the same mapping as OpComplexFromPt, so the real
	    		// point (1, 2) gives 1 + 2i.
	    		cr1.assign( pt1.xr - pt1.yi, pt1.yr + pt1.xi );
	    		
	    		Vec pt2 = ((Matrix2)ele2).toVec();
    			cr2.assign( pt2.xr - pt2.yi, pt2.yr + pt2.xi );
      			
	    		Vec pt3 = ((Matrix2)ele3).toVec();
    			cr3.assign( pt3.xr - pt3.yi, pt3.yr + pt3.xi );

	    		Vec pt4 = ((Matrix2)ele4).toVec();
    			cr4.assign( pt4.xr - pt4.yi, pt4.yr + pt4.xi );

	    		
    			returnValue.assignCrossRatio(cr1, cr2, cr3, cr4);
				return returnValue;
			}
			
			
			return null;
		}
		

		Complex returnValue = asComplex();
    	returnValue.assignCrossRatio((Complex)ele1, (Complex)ele2, (Complex)ele3, (Complex)ele4);
    	return returnValue;

	}

}
