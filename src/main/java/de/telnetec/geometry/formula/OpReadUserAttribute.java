/*
 * Reads a user attribute from the element on the left. The key is the describe() text of the right
 * operand, which must be a string (kind 13). The value found is wrapped in a new FormulaString; an
 * absent attribute gives null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.geometry.PGElement;

public class OpReadUserAttribute extends Binary {
  public OpReadUserAttribute(CindyScriptCompiler kernel) {  super(kernel); }
  public Element getResultType() {
    if (left == null || right == null) {
      return null;
    } else {
      // The left result is cast to PGElement without a kind check, so any other element type
      // throws here.
      PGElement el = (PGElement)left.getResultType();
      if (el == null)
        return null;
      if (right.getResultType() != null && right.getResultType().getKind() == 13) {
        String str = el.getUserAttribute((Object)right.getResultType().describe());
        if (str == null) return null;
        return new FormulaString(kernel, str.toString());
      } else {
        return null;
      }
    }
  }
}
