/*
 * Fetches one row from the left operand, taken through vectorOf. The row index is the right
 * operand's real part truncated to int, so 2.9 asks getRow for row 2. Any other operand kinds
 * yield null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

public class OpRow extends Binary {
  public OpRow(CindyScriptCompiler kernel) {  super(kernel); }
  public Element getResultType() {
    if (left == null || right == null) {
      return null;
    } else {
      Element v1, v2;
      v1 = left.getResultType();
      v1 = vectorOf(v1);
      v2 = right.getResultType();

      if (v1!=null && v1.getKind() == 14 &&
          v2!=null && v2.getKind() == 2) {
        Matrix2 matrix = (Matrix2)v1;
        Element e = matrix.getRow((int)((Complex)v2).re);
        return e;
      } else {
        return null;
      }
    }
  }
}
