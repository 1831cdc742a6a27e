/*
 * Reports elapsed seconds by subtracting the real part of the value bound to "timestamp" from the
 * current clock in milliseconds and dividing by 1000.0.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpSeconds extends Term {
    public OpSeconds(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    public Element getResultType() {
      Complex res = asComplex();
      // For example, if the stamp lies 2500 ms before the clock reading, the result is 2.5.
      res.re = (- ((Complex)((kernel.symbolTable.lookup("timestamp")).getResultType())).re +System.currentTimeMillis())/1000.0;
      return res;
    }

}
