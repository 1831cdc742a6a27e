/*
 * Counted loop with an explicit loop variable. The left argument gives the count, the right
 * argument is the variable, and the third argument is the body. The loop work is inherited from
 * OpRepeat, which calls the prepare here.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.FormulaNode;
import app.construction.TernaryNode;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec2;

import java.util.ArrayList;

public class OpRepeatVar extends OpRepeat implements TernaryNode {
  public FormulaNode variable2;

  public OpRepeatVar(CindyScriptCompiler kernel) {    super(kernel); }
  /**
   * Holds the third argument, which serves as the loop body.
   */
  public void setVariable(FormulaNode value) { this.variable2=value; }

  public Vec2 tempVec2=new Vec2();
  public Complex tempComplex=new Complex();

  /**
   * Unlike the inherited prepare, this takes the variable from the right argument instead of the
   * symbol table, and takes the body from variable2.
   */
  public void prepare() {
    rangeValue = left.getResultType(); body=variable2;
    variable = right;
  }

  public Element getResultType() {
    // variable2 is checked here because the inherited method only checks left and right.
    if (left == null || right == null || variable2 == null) { return null; }
    return super.getResultType();
  }

  /**
   * Expects at least three entries, in the order count, variable, body.
   */
  public void setNames(ArrayList list) {
    arguments = list;
    setLeft((FormulaNode)list.get(0));
    setRight((FormulaNode)list.get(1));
    setVariable((FormulaNode)list.get(2));
  }
}
