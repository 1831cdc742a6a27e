/*
 * Sets the real part of the "simulationtime" value to 0 and the real part of "timestamp" to the
 * current time in milliseconds, changing those values in place. Both lookups are cast to Complex.
 * Returns null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpResetClock extends Term {
  public OpResetClock(CindyScriptCompiler kernel) { super(kernel); }
  public Element getResultType() {
    ((Complex)kernel.symbolTable.lookup("simulationtime").getResultType()).re=0;
    ((Complex)kernel.symbolTable.lookup("timestamp").getResultType()).re=System.currentTimeMillis();
    return null;
  }
}
