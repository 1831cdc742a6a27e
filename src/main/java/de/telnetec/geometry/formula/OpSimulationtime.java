/*
 * Yields the real part of the "simulationtime" symbol value divided by 1000.0; for example, a
 * stored 1500 gives 1.5.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpSimulationtime extends Term {
    public OpSimulationtime(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    public Element getResultType() {
      Complex res = asComplex();
      res.re = (((Complex)((kernel.symbolTable.lookup("simulationtime")).getResultType())).re)/1000.0;
      return res;
    }

}
