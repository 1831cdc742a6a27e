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

    // Takes the square root of the summed elementwise products, e.g. [3, 4] with [3, 4] gives
    // sqrt(9 + 16) = 5. A null list yields null.
    Matrix2 list = Matrix2.hadamard((Matrix2) p1, (Matrix2) p2);
    Complex result = asComplex();
    if (list != null) {
      result.assign(list.sum());
      result.sqrt();
      return result;
    }

    return null;
  }
}
