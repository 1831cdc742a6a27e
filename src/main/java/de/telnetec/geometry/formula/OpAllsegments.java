/*
 * Returns a new list of ArrowSegment elements that have an appearance, in construction order,
 * rebuilt on each evaluation.
 */
package de.telnetec.geometry.formula;

import app.construction.ArrowSegment;
import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.ElementList2;
import app.construction.Matrix2;

import de.telnetec.geometry.PGElement;

public class OpAllsegments extends Term {
	public OpAllsegments(CindyScriptCompiler kernel) {
		super(kernel);
	}
	public Element getResultType() {
		// Null on abort, and an empty list when nothing matches.
		if (checkAborted()) {
			return null;
		}
		Matrix2 reuslt  = asPoints();
		ElementList2 rawElements = kernel.getConstructionManager().elements;
		for (int i = 0; i < rawElements.size(); i++) {
			// Every stored element must be a PGElement for this cast.
			PGElement p = (PGElement) rawElements.elementAt(i);
			if (p instanceof ArrowSegment)
				if(p.appearance != null)
					reuslt.add(p);
		}
		return reuslt; 
	}
}
