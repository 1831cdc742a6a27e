/*
 * Turns the operand's value into text through describe, stored in the FormulaString from
 * asFormulaString; a missing operand or a null value gives null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

/**
 * Creates a text value from the parameter
 */
public class OpText extends Unary {

    public OpText(CindyScriptCompiler kernel) {
        super(kernel);
    }

    /**
     * Calculate the value
     **/
    public Element getResultType() {
        if (operand == null)
            return null;

        // resolve serves only as the null check; the text comes from a second getResultType call.
        if (resolve(operand) != null) {
            FormulaString result = asFormulaString();
            result.setValue(operand.getResultType().describe());
            return result;
        }
        return null;
    }

}
