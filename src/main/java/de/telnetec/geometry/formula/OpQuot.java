/*
 * Divides the left operand by the right. Two complex operands (kind 2) give their quotient in the
 * complex from asComplex. A list (kind 14) divided by a complex gives a divided list. Any other
 * pairing yields null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.FormulaNode;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

public class OpQuot extends Binary {
  public OpQuot(CindyScriptCompiler kernel) { super(kernel); }
  public Element getResultType() {
    if (left == null || right == null) {
      return null;
    } else {
      Element v1 = resolve(left);
      Element v2 = resolve(right);

      if (v1 != null && v1.getKind() == 2 &&
          v2 != null && v2.getKind() == 2) {
        Complex e = asComplex();
        e.setQuotient((Complex)v1,(Complex)v2);
        return e;

      } else if (v1 != null && v1.getKind() == 14 &&
                 v2 != null && v2.getKind() == 2) {
        // divideScalar runs on the result of FormulaNode.duplicate rather than on v1 itself.
        Matrix2 list=(Matrix2)FormulaNode.duplicate(v1);
        list.divideScalar((Complex)v2);
        return list;
      } else return null;
    }
  }
}
