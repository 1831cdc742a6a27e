/*
 * Collects every construction element that has an appearance into a new list, in the construction
 * manager's order.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.ElementList2;
import app.construction.Matrix2;

import de.telnetec.geometry.PGElement;

public class OpAllElements extends Term {
	public OpAllElements(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public Element getResultType() {
		// An aborted evaluation returns null instead of a partial list.
		if (checkAborted()) {
			return null;
		}
		Matrix2 result = asPoints();
		ElementList2 rawElements = kernel.getConstructionManager().elements;
		for (int i = 0; i < rawElements.size(); i++) {
			// Every entry is cast to PGElement, so the element list must hold only PGElement
			// instances. An empty construction gives an empty list.
			PGElement p = (PGElement) rawElements.elementAt(i);
			if (p instanceof PGElement)
				if (p.appearance != null)
					result.add(p);
		}
		return result;
	}

}
