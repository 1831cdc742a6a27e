/*
 * Builds a three-entry list whose first entry is the operand's real part clamped to [0, 1] and
 * whose other two entries are zero. A non-complex operand yields null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

public class OpRed extends Unary {
  public OpRed(CindyScriptCompiler kernel) { super(kernel); }
  public Element getResultType() {
    if (operand == null) {
      return null;
    } else {
      Element v = operand.getResultType();
      if (v != null && v.getKind() == 2) {
        Matrix2 list = new Matrix2();
        // Clamping examples: 1.7 becomes 1, -0.2 becomes 0, and 0.4 stays 0.4.
        double a = Math.max(0.0, Math.min(1.0,((Complex)v).re));
        list.add(new Complex(a, 0.0));
        list.add(new Complex(0.0));
        list.add(new Complex(0.0));
        return list;
      } else return null;
    }
  }
}
