/*
 * Returns the first entry of a list-kind operand, copied into the Complex from asComplex. An empty
 * list, a non-numeric first entry or any other operand gives null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

public class OpX extends Unary {

    public OpX(CindyScriptCompiler kernel) {
        super(kernel);
    }

    /**
     * Calculate the value
     **/
    public Element getResultType() {
        if (operand == null)
            return null;

        Element v = operand.getResultType();
        if (v != null && v.getKind() == 14) {
            if (((Matrix2) v).size() > 0) {
                Element a = (Element) ((Matrix2) v).get(0);
                if (a != null && a.getKind() == 2) {
                    Complex result = asComplex();
                    result.assign((Complex) a);
                    return result;
                }

            }
        }
        return null;
    }

}
