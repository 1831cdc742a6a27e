/*
 * Negates one operand: only a kind 1 value, read as BooleanValue, is flipped; any other kind or a
 * missing operand gives null.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpNot extends Unary
{
  public OpNot(CindyScriptCompiler k)
  {
    super(k);
  }

  public Element getResultType()
  {
    if (operand == null)
      return null;

    Element val = resolve(operand);
    if (val != null && val.getKind() == 1)
    {
      BooleanValue res = asTerm();
      res.setValue(!((BooleanValue) val).getValue());
      return res;
    }
    return null;
  }
}
