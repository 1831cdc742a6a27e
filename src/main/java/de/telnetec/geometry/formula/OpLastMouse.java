/*
 * Returns the vector of the construction context's lastMouse, read afresh on each evaluation.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpLastMouse extends Term {
    public OpLastMouse(final CindyScriptCompiler coms) {
        super(coms);
    }

    public Element getResultType() {
        return kernel.getConstructionContext().lastMouse.getVector();
    }
}
