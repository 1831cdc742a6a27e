/*
 * Boolean reduction step that combines values with OR.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;

public class OpOr extends OpBool
{
  public OpOr(CindyScriptCompiler k)
  {
    super(k);
  }

  public boolean combine(BooleanValue sum, BooleanValue next)
  {
    // The non-short-circuit | runs both getValue calls every time.
    return (sum.getValue() | next.getValue());
  }
}
