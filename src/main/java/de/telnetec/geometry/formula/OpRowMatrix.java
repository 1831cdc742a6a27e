/*
 * Passes a list operand (taken through vectorOf) to wrap, then returns a copyValue of the result.
 * A non-list operand yields null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

public class OpRowMatrix extends Unary {
  public OpRowMatrix(CindyScriptCompiler kernel) {  super(kernel); }
  public Element getResultType() {
    if (operand == null) {
      return null;
    } else {
      Element v1 = operand.getResultType();
      v1 = vectorOf(v1);

      if (v1 != null && v1.getKind() == 14) {
        Element e= ((Matrix2)v1).wrap().copyValue();
        return e;
      } else return null;
    }
  }
}
