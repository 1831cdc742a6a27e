/*
 * Converts degrees to radians: a kind-2 left value is copied into the result Complex and scaled by
 * pi / 180, so 180 gives pi.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpDegree extends Binary {

  public OpDegree(CindyScriptCompiler kernel) {
    super(kernel);
  }

  @Override
  public Element getResultType() {
    // Only the form with a left operand and no right operand is evaluated; anything else gives
    // null.
    if (right != null || left == null)
      return null;

    Element value = resolve(left);
    if (value == null || value.getKind() != 2)
      return null;

    Complex radians = asComplex();
    radians.assign((Complex) value).scale(Math.PI / 180.0);

    return radians;
  }
}
