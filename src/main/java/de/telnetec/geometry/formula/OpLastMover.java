/*
 * Returns the construction context's lastMover element itself, read afresh on each evaluation.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpLastMover extends Term {
    public OpLastMover(final CindyScriptCompiler coms) {
        super(coms);
    }

    public Element getResultType() {
        return kernel.getConstructionContext().lastMover;
    }
}
