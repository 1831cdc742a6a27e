/*
 * Returns a new list, built through asPoints, holding the operand's entries in reverse order. If
 * checkAborted becomes true, the loop stops and the partly built list is returned. A non-list
 * yields null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

public class OpReverse extends Unary {
  public OpReverse(CindyScriptCompiler kernel) { super(kernel); }
  public Element getResultType() {
    if (operand == null) {
      return null;
    } else {
      Element v = operand.getResultType();
      v = vectorOf(v);
      if (v != null && v.getKind() == 14) {
        Matrix2 result1 = asPoints();
        Matrix2 list1 = (Matrix2)v;
        for (int i=list1.size()-1; i>=0 && !checkAborted(); i--) {
          result1.add((Element)list1.get(i));
        }
        return result1;
      } else return null;
    }
  }
}
