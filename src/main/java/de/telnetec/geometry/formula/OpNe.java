/*
 * Tests two operand values for inequality, giving a boolean that negates
 * ElementComparators.sameValue.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.ElementComparators;

public class OpNe extends Binary
{
  public OpNe(CindyScriptCompiler k)
  {
    super(k);
  }

  public Element getResultType()
  {
    if(left != null && right != null)
    {
      // Uses getResultType directly rather than resolve, and a null value is still handed to the
      // comparator.
      Element lval = left.getResultType();
      Element rval = right.getResultType();
      BooleanValue res = asTerm();
      res.setValue(!ElementComparators.sameValue(lval, rval));
      return res;
    }
    return null;
  }
}
