/*
 * Yields a fresh random boolean on every evaluation, drawn from the shared ElementComparators
 * generator and stored in the BooleanValue from asTerm.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.ElementComparators;

public class OpRandomBool extends Term {
  public OpRandomBool(CindyScriptCompiler kernel) { super(kernel); }
  public Element getResultType() {
    BooleanValue e = asTerm();
    e.value=ElementComparators.random.nextBoolean();
    return e;
  }
}
