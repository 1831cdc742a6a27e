/*
 * Negation written as a binary node with only a right side: a present left operand makes the
 * result null, and so does a right value that is not kind 1.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpNot2 extends Binary
{
  public OpNot2(CindyScriptCompiler k)
  {
    super(k);
  }

  public Element getResultType()
  {
    if (left != null)
      return null;

    if (right == null)
      return null;

    Element val = resolve(right);
    if (val != null && val.getKind() == 1)
    {
      BooleanValue res = asTerm();
      res.setValue(!((BooleanValue) val).getValue());
      return res;
    }
    return null;
  }
}
