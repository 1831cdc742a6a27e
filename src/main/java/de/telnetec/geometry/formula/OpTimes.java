/*
 * Multiplies two operands after checking that each resolves to a value of kind 2 or kind 14, which
 * are then cast to Sized. The product comes from ComplexOps.combineValues, and a null or other
 * kind on either side gives null.
 */
package de.telnetec.geometry.formula;

import app.construction.ComplexOps;
import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Sized;

/**
 * Binary multiplication of numbers and lists
 */
public class OpTimes extends Binary {

    public OpTimes(CindyScriptCompiler kernel) {
        super(kernel);
    }

    public Element getResultType() {

        if (left == null || right == null)
            return null;

        Element a = resolve(left);
        Element b = resolve(right);

        if (a == null
                || (a.getKind() != 14 && a.getKind() != 2))
            return null;

        if (b == null
                || (b.getKind() != 14 && b.getKind() != 2))
            return null;

        return (Element) ComplexOps.combineValues((Sized) a, (Sized) b);
    }

}
