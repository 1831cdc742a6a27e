/*
 * Builds the list of neighbouring pairs of a list operand, so [a, b, c] gives [[a, b], [b, c]]; a
 * list of fewer than two elements gives an empty list.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

public class OpConsecutive extends Unary {


	public OpConsecutive(CindyScriptCompiler kernel) {
		super(kernel);
	}


	public Element getResultType() {

		if(operand==null)
			return null;

		Element ele = vectorOf(operand.getResultType());

		if(ele==null || ele.getKind()!=14)
			return null;

		Matrix2 list = asPoints();

		Matrix2 arg = (Matrix2)ele;

		for(int i=0; i<arg.size()-1 && !checkAborted(); i++){
			Element startPt = (Element)arg.get(i);

			Element endPt =  (Element)arg.get(i+1);
			// A fresh pair list is needed on each step because every pair stays in the result.
			Matrix2 info = new Matrix2();
			info.add(startPt);
			info.add(endPt);
			list.add(info);
		}

		return list;

	}
}
