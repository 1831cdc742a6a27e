/*
 * Complex logarithm: apply uses Complex.log to write the logarithm of z into tmp.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;

import de.telnetec.math.Complex;

public class OpLog extends OpCFunct {
    public OpLog(final CindyScriptCompiler coms) {
        super(coms);
    }

    public void apply(final Complex tmp, final Complex z) {
        tmp.log(z);
    }
}
