/*
 * Gives the length of its operand as a complex number: the element count when vectorOf yields a
 * list, otherwise the character count when the raw value is a string. Anything else gives null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

public class OpLength extends Unary {
    public OpLength(final CindyScriptCompiler coms) {
        super(coms);
    }

    public Element getResultType() {
        if (operand == null) {
            return null;
        }

        final Element b = operand.getResultType();
        final Element a = vectorOf(b);

        // The list test uses the value after vectorOf, while the string test below uses the raw
        // value b.
        if ((a != null) && (a.getKind() == 14)) {
            final Matrix2 list = (Matrix2) a;
            final Complex result = asComplex();

            result.assign(list.size());
            return result;
        }

        if ((b != null) && (b.getKind() == 13)) {
            final FormulaString formulaString = (FormulaString) b;
            final Complex result = asComplex();

            // length counts UTF-16 chars, so "abc" gives 3.
            result.assign(formulaString.value.length());
            return result;
        }
        return null;
    }
}
