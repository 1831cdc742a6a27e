/*
 * Sends a list-kind operand, cast to Matrix2, to the geometry backend as the text color and
 * returns that same value; any other kind gives null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Vec;

public class OpTextColor extends Unary {

    public OpTextColor(CindyScriptCompiler kernel) {
        super(kernel);
    }

    public Vec color = new Vec();

    /**
     * Calculate the value
     **/
    public Element getResultType() {
        if (operand == null)
            return null;

        Element type = operand.getResultType();
        if (type != null && type.getKind() == 14) {

            // With kernel.enabled false the color is not sent, but the value is still returned.
            if (kernel.enabled) {
                kernel.getGeometryBackend().setTextColor((Matrix2) type);
            }
            return type;
        }
        return null;
    }

}
