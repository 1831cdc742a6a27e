/*
 * Builds a value from two operands by taking the cross product of their vectors and returning it
 * as a list marked style 1; a missing operand or an operand that cannot be converted gives null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Vec;

public class OpMeet extends Binary
{
  public OpMeet(CindyScriptCompiler k)
  {
    super(k);
  }

  /**
   * Reused on every call, so its contents change each time the result is computed.
   */
  public Vec meetVector = new Vec();

  public Element getResultType()
  {
    if (left == null || right == null)
      return null;

    Element lval = derive(left);
    Element rval = derive(right);

    if (lval == null || rval == null)
      return null;

    Vec lvec = ((Matrix2) lval).toVec();
    Vec rvec = ((Matrix2) rval).toVec();

    if (lvec == null || rvec == null)
      return null;

    meetVector.cross(lvec, rvec);

    Matrix2 res = meetVector.toList();
    res.style = 1;

    return res;
  }
}
