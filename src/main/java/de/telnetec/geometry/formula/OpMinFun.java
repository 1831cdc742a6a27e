/*
 * Min reduction over a list with a supplied function, keeping the smaller real part and the
 * smaller imaginary part.
 */
package de.telnetec.geometry.formula;

import app.construction.BinaryNode;
import app.construction.CindyScriptCompiler;
import app.construction.FormulaNode;

import de.telnetec.math.Complex;

import java.util.ArrayList;

public class OpMinFun extends OpListOpFun implements BinaryNode
{
  public OpMinFun(CindyScriptCompiler k)
  {
    super(k);
  }

  // componentwise minimum of real and imaginary parts
  public Complex combine(Complex sum, Complex next)
  {
    sum.assign(Math.min(sum.re, next.re), Math.min(sum.im, next.im));
    return sum;
  }

  /**
   * Needs at least two entries: index 0 becomes the operand and index 1 the function; the full
   * list stays in arguments.
   */
  public void setNames(ArrayList l)
  {
    arguments = l;

    setOperand((FormulaNode) l.get(0));
    setFunction((FormulaNode) l.get(1));
  }
}
