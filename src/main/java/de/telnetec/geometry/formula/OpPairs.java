/*
 * Expands a value that vectorOf turns into a kind 14 list into a list of two-entry Matrix2 pairs
 * in index order; other kinds or a missing operand give null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

public class OpPairs extends Unary
{
  public OpPairs(CindyScriptCompiler k)
  {
    super(k);
  }

  // list of all pairs (i < j) of the operand's entries
  public Element getResultType()
  {
    if (operand == null)
      return null;

    Element res = vectorOf(operand.getResultType());
    if (res != null && res.getKind() == 14)
    {
      Matrix2 pairs = asPoints();
      Matrix2 list = (Matrix2) res;
      // For n entries this yields n(n-1)/2 pairs, e.g. [a, b, c] gives [a, b], [a, c], [b, c];
      // fewer than two entries leave the container empty.
      for (int i=0; i<list.size()-1; i++)
      {
        Element first = (Element) list.get(i);

        for (int j=i+1; j<list.size(); j++)
        {
          Element second = (Element) list.get(j);
          Matrix2 tuple = new Matrix2();
          tuple.add(first);
          tuple.add(second);
          pairs.add(tuple);
        }
      }
      return pairs;
    }
    return null;
  }
}
