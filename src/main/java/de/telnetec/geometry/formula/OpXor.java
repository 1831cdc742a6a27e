/*
 * combine gives true exactly when the two boolean values differ: true and false give true, and two
 * equal values give false.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;

public class OpXor extends OpBool {

    public OpXor(CindyScriptCompiler kernel) {
        super(kernel);
    }

    /**
     * Calculate the value
     **/
    public boolean combine(BooleanValue a, BooleanValue b) {
        return (a.getValue() != b.getValue());
    }

}
