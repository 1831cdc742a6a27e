/*
 * Saves the geometry backend's graphics state each time it is evaluated, for a later OpGrestore;
 * yields null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpGsave extends Term {


    public OpGsave(CindyScriptCompiler k) {
	super(k);
    }

    public Element getResultType() {
        kernel.getGeometryBackend().saveState();
	return null;
    }

}
