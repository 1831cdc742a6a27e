/*
 * Returns a new string element holding the construction context's lastKey, read afresh on each
 * evaluation.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpLastKey extends Term {
    public OpLastKey(final CindyScriptCompiler coms) {
        super(coms);
    }

    public Element getResultType() {
        return new FormulaString(kernel, kernel.getConstructionContext().lastKey);
    }
}
