/*
 * Sends the real part of a numeric operand to the backend as the text size and returns the number
 * itself; the imaginary part is ignored, and any other kind gives null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpTextSize extends Unary {

    public OpTextSize(CindyScriptCompiler kernel) {
        super(kernel);
    }

    /**
     * Calculate the value
     **/
    public Element getResultType() {
        if (operand == null)
            return null;

        Element type = operand.getResultType();
        if (type != null && type.getKind() == 2) {
            Complex c = (Complex) type;
            // With kernel.enabled false nothing is sent, yet the number is still returned.
            if (kernel.enabled) {
                kernel.getGeometryBackend().setTextSize(c.re);
            }
            return c;
        }
        return null;
    }

}
