/*
 * Builds a fresh list of the visible circle elements of the construction. The construction
 * manager's elements are scanned in order each time the node is evaluated.
 */
package de.telnetec.geometry.formula;

import app.construction.ElementData;
import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.ElementList2;
import app.construction.Matrix2;

import de.telnetec.geometry.PGElement;

public class OpAllcircles extends Term {
	public OpAllcircles(CindyScriptCompiler kernel) {
		super(kernel);
	}
	/**
	 * Keeps only ElementData entries that have an appearance and whose isCircle flag is set.
	 */
	public Element getResultType() {
		// Abort is checked once before the scan, and an aborted run yields null rather than an
		// empty list.
		if (checkAborted()) {
			return null;
		}
		Matrix2 result  = asPoints();
		ElementList2 rawElements = kernel.getConstructionManager().elements;
		for (int i = 0; i < rawElements.size(); i++) {
			// Entries must be PGElement instances or the cast fails; entries that are not
			// ElementData are skipped.
			PGElement p = (PGElement) rawElements.elementAt(i);
			if (p instanceof ElementData)
				if(p.appearance != null)
					if(((ElementData)p).isCircle)
						result.add(p);
		}
		return result; 
	}
}
