/*
 * Draws a polyline through a list of points when the kernel is enabled, passing each neighbouring
 * pair to drawValue and finishing with endDrawing; it always returns null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Vec;

public class OpConnectTheDots extends OpDraw {

	public OpConnectTheDots(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public Vec startVec = new Vec(); 
	public Vec endVec = new Vec();
	/**
	 * Reused for every pair and cleared first, so each drawValue call sees exactly two points.
	 */
	public Matrix2 dotPair = new Matrix2();

	public Element getResultType() {
		if(operand==null)
			return null;
		Element ele = resolve(operand);
		if(ele!=null && ele.getKind()==14){
			Matrix2 list = (Matrix2)ele;
			if(kernel.enabled){
				
				readModifiers();
				
				// n points give n - 1 pairs; fewer than two points draw nothing, but endDrawing
				// still runs.
				for(int i=0; i<list.size()-1 && !checkAborted(); i++){
					dotPair.clear();
					Element startPt = (Element)list.get(i);
					Element endPt =   (Element)list.get(i+1);
					
	
					dotPair.add(startPt);
					dotPair.add(endPt);
					
					drawValue(dotPair);
				}
				endDrawing();	
			}
		}
		return null;

	}



}
