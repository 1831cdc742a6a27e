/*
 * Returns the construction context's simulation result, or null when evaluation is aborted or no
 * result is present.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpSimulation extends Term {
    public OpSimulation(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    public Element getResultType() {
      // The abort check runs first, so no result is handed out after an abort.
      if (checkAborted()) return null;
      if (kernel.getConstructionContext().simulationResult != null) return kernel.getConstructionContext().simulationResult;
      return null;
    }

}
