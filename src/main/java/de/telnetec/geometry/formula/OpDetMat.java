/*
 * If vectorOf gives a kind-14 matrix, its determinant is copied into this node's result Complex.
 * If determinant() returns null, the result is null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

public class OpDetMat extends Unary {

  public OpDetMat(CindyScriptCompiler kernel) {
    super(kernel);
  }

  @Override
  public Element getResultType() {
    if (operand == null)
      return null;
    Element a = vectorOf(operand.getResultType());
    if (a == null || a.getKind() != 14)
      return null;

    Matrix2 matrix = (Matrix2) a;
    Complex result = asComplex();
    Complex v = matrix.determinant();
    if (v == null)
      return null;

    result.assign(v);

    return result;
  }
}
