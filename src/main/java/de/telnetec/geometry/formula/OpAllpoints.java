/*
 * Returns a new list of the Point2 elements of the construction that have an appearance, in
 * construction order.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.ElementList2;
import app.construction.Matrix2;
import app.construction.Point2;

import de.telnetec.geometry.PGElement;

public class OpAllpoints extends Term {
	public OpAllpoints(CindyScriptCompiler kernel) {
		super(kernel);
	}
	public Element getResultType() {
		// Null on abort, and an empty list when no point matches.
		if (checkAborted()) {
			return null;
		}
		Matrix2 result  = asPoints();

		ElementList2 rawElements = kernel.getConstructionManager().elements;
		for (int i = 0; i < rawElements.size(); i++) {
			// The cast requires every stored element to be a PGElement.
			PGElement p = (PGElement) rawElements.elementAt(i);
			if (p instanceof Point2)
				if(p.appearance != null)
					result.add(p);
		}
		return result;
	}
}
