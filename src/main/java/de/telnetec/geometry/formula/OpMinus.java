/*
 * Evaluates subtraction and negation. With both operands present it subtracts values of the same
 * kind, and with only a right operand it negates that operand. Mixed kinds, unsupported kinds or a
 * missing right operand give null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.FormulaNode;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

public class OpMinus extends Binary
{
  public OpMinus(CindyScriptCompiler k)
  {
    super(k);
  }

  public Element getResultType()
  {
    // A missing right operand always yields null, even when a left one exists.
    if (right == null)
      return  null;
    else if (left == null)
    {
      // unary minus
      Element rval = resolve(right);
      if (rval != null && rval.getKind() == 2)
      {
        Complex res = asComplex();
        res.assign((Complex) rval).negate();
        return res;
      }
      else if (rval != null && rval.getKind() == 14)
      {
        // The negation is applied to the value returned by FormulaNode.duplicate, not to the
        // resolved operand object.
        Matrix2 res = (Matrix2) FormulaNode.duplicate(rval);
        res.multiplyScalar(Complex.MINUS_ONE);
        return res;
      }
    }
    else
    {
      Element lval = resolve(left);
      Element rval = resolve(right);

      // The kinds must match: kind 2 minus kind 14 falls through to null.
      if (lval != null && lval.getKind() == 2 && rval != null && rval.getKind() == 2)
      {
        Complex res = asComplex();
        res.assignDifference((Complex) lval, (Complex) rval);
        return res;
      }
      else if (lval != null && lval.getKind() == 14 && rval != null && rval.getKind() == 14)
      {
        return Matrix2.subtract((Matrix2) lval, (Matrix2) rval);
      }

    }
    return null;
  }
}
