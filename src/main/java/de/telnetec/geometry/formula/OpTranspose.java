/*
 * Returns the transpose of a list-kind value obtained by passing the operand's result through
 * vectorOf; any other result or a missing operand gives null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

public class OpTranspose extends Unary {

    public OpTranspose(CindyScriptCompiler kernel) {
        super(kernel);
    }

    /**
     * Calculate the value
     **/
    public Element getResultType() {
        if (operand == null)
            return null;

        Element a = vectorOf(operand.getResultType());
        if (a != null && a.getKind() == 14) {
            return ((Matrix2) a).transpose();
        }
        return null;
    }

}
