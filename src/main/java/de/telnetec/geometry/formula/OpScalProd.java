/*
 * Two complex operands give the conjugate of the right times the left. Two lists (kind 14) go to
 * Matrix2.dotProduct. A mixed or missing pairing yields null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

public class OpScalProd extends Binary {
  public OpScalProd(CindyScriptCompiler kernel) { super(kernel); }

  public Element getResultType() {
    if (left == null || right == null) {
      return null;
    } else {
      Element v1 = resolve(left);
      Element v2 = resolve(right);
      if (v1 != null && v1.getKind() == 2 &&
          v2 != null && v2.getKind() == 2) {
        // For example, left 1+2i and right 3+4i give (3-4i)(1+2i) = 11+2i.
        Complex c = asComplex();
        // conjugate of the right operand times the left operand
        c.assign(((Complex)v2).re,-((Complex)v2).im).multiply((Complex)v1);
        return c;
      } else if (v1 != null && v1.getKind() == 14 &&
                 v2 != null && v2.getKind() == 14) {
        return Matrix2.dotProduct((Matrix2)v1,(Matrix2)v2);
      } else return null;
    }
  }
}
