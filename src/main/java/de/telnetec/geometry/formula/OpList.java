/*
 * Sequence operator: evaluates both sides in order and yields the right side's value, or the left
 * side's value when there is no right side.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpList extends Binary {
    public OpList(final CindyScriptCompiler coms) {
        super(coms);
    }

    public Element getResultType() {
        if ((left == null) && (right == null)) {
            return null;
        }
        if ((left != null) && (right == null)) {
            return left.getResultType();
        }

        // the left part is evaluated only for its side effects
        if ((left != null) && (right != null)) {
            // Left runs first, so its effects are in place before right is evaluated.
            left.getResultType();
        }
        // When the left side is missing, only the right side is evaluated.
        if (right != null) {
            return right.getResultType();
        }

        return null;
    }
}
