/*
 * Turns a list into the closed chain of its neighbouring pairs. If vectorOf gives a kind-14
 * Matrix2, each element is paired with the next one and the last with the first. Any other operand
 * yields null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

public class OpCycle extends Unary {

  public OpCycle(CindyScriptCompiler kernel) {
    super(kernel);
  }

  @Override
  public Element getResultType() {
    if (operand == null)
      return null;

    Matrix2 list = vectorOf(operand.getResultType());
    // For example, [a, b, c] gives [[a, b], [b, c], [c, a]], and [a] gives only [[a, a]]. If the
    // loop breaks on abort, the closing pair is still added.
    if (list != null && list.getKind() == 14) {
      Matrix2 result = asPoints();
      // pair each element with its successor, the last one with the first
      for (int i = 0; i < list.size() - 1; i++) {
        if (checkAborted())
          break;

        Element left = (Element) list.get(i);
        Element right = (Element) list.get(i + 1);
        Matrix2 pair = new Matrix2();
        pair.add(left);
        pair.add(right);
        result.add(pair);
      }
      // An empty list skips the loop and returns the empty result, so get(size - 1) is never
      // reached with size zero.
      if (list.size() == 0)
        return result;
      Element left = (Element) list.get(list.size() - 1);
      Element right = (Element) list.get(0);
      Matrix2 pair = new Matrix2();
      pair.add(left);
      pair.add(right);
      result.add(pair);
      return result;
    }
    return null;
  }
}
