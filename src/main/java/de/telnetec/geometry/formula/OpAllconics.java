/*
 * Gathers the construction's ElementData entries that have an appearance into a new list on each
 * evaluation, in the order the construction manager holds them.
 */
package de.telnetec.geometry.formula;

import app.construction.ElementData;
import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.ElementList2;
import app.construction.Matrix2;

import de.telnetec.geometry.PGElement;

public class OpAllconics extends Term {
	public OpAllconics(CindyScriptCompiler kernel) {
		super(kernel);
	}
	/**
	 * Keeps every ElementData entry with an appearance. Unlike the circle list, it ignores the
	 * isCircle flag.
	 */
	public Element getResultType() {
		// Null on abort. With no matching element the list is empty.
		if (checkAborted()) {
			return null;
		}
		Matrix2 reuslt  = asPoints();
		ElementList2 rawElements = kernel.getConstructionManager().elements;
		for (int i = 0; i < rawElements.size(); i++) {
			// The cast requires every stored element to be a PGElement.
			PGElement p = (PGElement) rawElements.elementAt(i);
			if (p instanceof ElementData)
				if(p.appearance != null)
					reuslt.add(p);
		}
		return reuslt;
	}
}
