package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec2;

public class OpDist extends Binary {

  public OpDist(CindyScriptCompiler kernel) {
    super(kernel);
  }

  public Vec2 vector = new Vec2();

  @Override
  public Element getResultType() {
    if (left == null || right == null)
      return null;

    Element p1 = resolve(left);
    Element p2 = resolve(right);

    if (p1 == null || p1.getKind() != 14 || p2 == null || p2.getKind() != 14)
      return null;

    // Takes the square root of the summed squares of the difference, e.g. [1, 1] and [4, 5] give
    // sqrt(9 + 16) = 5. Lists of different length yield null.
    Matrix2 list = Matrix2.subtract((Matrix2) p1, (Matrix2) p2);
    list = list == null ? null : Matrix2.hadamard(list, list);
    Complex result = asComplex();
    if (list != null) {
      result.assign(list.sum());
      result.sqrt();
      return result;
    }

    return null;
  }
}
