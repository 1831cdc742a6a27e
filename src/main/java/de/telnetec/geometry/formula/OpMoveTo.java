package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Kernel;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

/**
 * Applies the right operand's value to the element produced by the left operand, then yields that
 * value.
 */
public class OpMoveTo extends Binary
{
  public OpMoveTo(CindyScriptCompiler k)
  {
    super(k);
  }

  public Element target;

  public Element getResultType()
  {
    if (left == null || right == null)
      return null;

    target = resolve(right);
    Element pg = left.getResultType();
    Kernel view = kernel.getConstructionManager();

    // Nothing is applied unless the kernel is enabled and the left value is kind 11; the target's
    // kind picks applyNumber, applyList or applyValue.
    if (kernel.enabled && pg != null && pg.getKind() == 11 && target != null)
    {
      if (target.getKind() == 2)
        ((PGElement) pg).applyNumber((Complex) target, view);
      else if (target.getKind() == 14)
        ((PGElement) pg).applyList((Matrix2) target, view);
      else
        ((PGElement) pg).applyValue(target, view);
    }

    // Returned even when no change was applied.
    return target;
  }
}
