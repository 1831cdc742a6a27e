/*
 * Restores the geometry backend's saved graphics state each time it is evaluated, pairing with
 * OpGsave; yields null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpGrestore extends Term {

    public OpGrestore(CindyScriptCompiler k) {
	super(k);
    }

    public Element getResultType() {
        kernel.getGeometryBackend().restoreState();
	return null;
    }

}
