/*
 * Yields exactly its operand's value with no change or kind check, and null when no operand is
 * set.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpOnTick extends Unary
{
  public OpOnTick(CindyScriptCompiler k)
  {
    super(k);
  }

  public Element getResultType()
  {
    if (operand == null)
      return null;

    return operand.getResultType();
  }
}
