/*
 * Rotates a list value for which isSegment holds by a quarter turn and returns the new vector as a
 * list; any other value gives null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Vec2;

public class OpPerp extends Unary
{
  public OpPerp(CindyScriptCompiler k)
  {
    super(k);
  }

  public Vec2 rotated = new Vec2();

  public Element getResultType()
  {
    if (operand == null)
      return null;

    Element val = resolve(operand);
    if (val != null && val.getKind() == 14 && ((Matrix2) val).isSegment())
    {
      Matrix2 m = (Matrix2) val;
      Vec2 v = m.toVec2();
      // The new x takes the negated y parts and the new y takes the x parts, so real (3, 4)
      // becomes (-4, 3); rotated is reused between calls.
      rotated.assign(-v.yr, -v.yi, v.xr, v.xi);
      return rotated.toList();
    }
    return null;
  }
}
