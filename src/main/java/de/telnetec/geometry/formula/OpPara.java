/*
 * Takes two list operands and picks one as loc and the other as lvec by their style values. It
 * crosses lvec with the fixed axis, crosses that with loc, and returns the result marked type 2.
 * The result is flagged complex if either input is.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Vec;

public class OpPara extends Binary
{
  public OpPara(CindyScriptCompiler k)
  {
    super(k);
  }

  public Vec paraVector = new Vec();

  public Element getResultType()
  {
    if (left == null || right == null)
      return null;

    Matrix2 method = (Matrix2) derive(left);
    Matrix2 shift = (Matrix2) derive(right);

    if (method == null || shift == null)
      return null;

    int lvalStyle = method.style;
    int rvalStyle = shift.style;

    Vec loc = null;
    Vec lvec = null;

    // the operand styles decide which value is taken as loc and which as lvec
    if (lvalStyle == 1 && rvalStyle == 2)
    {
      loc = method.toVec();
      lvec = shift.toVec();
    }

    if (lvalStyle == 2 && rvalStyle == 1)
    {
      loc = shift.toVec();
      lvec = method.toVec();
    }

    if (lvalStyle == 1 && rvalStyle == 0)
    {
      loc = method.toVec();
      lvec = shift.toVec();
    }

    if (lvalStyle == 2 && rvalStyle == 0)
    {
      loc = shift.toVec();
      lvec = method.toVec();
    }

    if (lvalStyle == 0 && rvalStyle == 2)
    {
      loc = method.toVec();
      lvec = shift.toVec();
    }

    if (lvalStyle == 0 && rvalStyle == 1)
    {
      loc = shift.toVec();
      lvec = method.toVec();
    }

    if (lvalStyle == 0 && rvalStyle == 0)
    {
      loc = method.toVec();
      lvec = shift.toVec();
    }

    // Style pairs 1 with 1, 2 with 2, or any other style arrive here with null vectors and return
    // null.
    if (loc == null || lvec == null)
      return null;

    paraVector.cross(lvec, axis).cross(loc).setComplex(loc.complex | lvec.complex);
    paraVector.type = 2;
    return paraVector.toList();
  }

  public Vec axis = new Vec(0, 0, 1);
}
