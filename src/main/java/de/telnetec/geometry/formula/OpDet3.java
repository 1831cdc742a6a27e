/*
 * Computes a 3x3 determinant with setDeterminant. Each of the three operands must resolve to a
 * kind-14 list that converts to a Vec. A missing operand, a value that is not a list, or a failed
 * toVec gives null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The inherited condition, thenPart and elsePart slots are used here simply as the operands a, b
 * and c, in that order.
 */
public class OpDet3 extends Ternary {

  public OpDet3(CindyScriptCompiler kernel) {
    super(kernel);
  }

  @Override
  public Element getResultType() {
    if (condition == null || thenPart == null || elsePart == null)
      return null;

    Element a = resolve(condition);
    Element b = resolve(thenPart);
    Element c = resolve(elsePart);
    if (a == null || a.getKind() != 14 || b == null || b.getKind() != 14 || c == null
        || c.getKind() != 14)
      return null;

    Vec vA = ((Matrix2) a).toVec();
    Vec vB = ((Matrix2) b).toVec();
    Vec vC = ((Matrix2) c).toVec();

    if (vA == null || vB == null || vC == null)
      return null;

    Complex result = asComplex();
    result.setDeterminant(vA, vB, vC);
    return result;
  }
}
