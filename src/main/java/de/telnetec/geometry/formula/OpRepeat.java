package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.FormulaNode;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec2;

/**
 * Runs the body once per loop value, binding that value to the loop variable, and returns the last
 * body result.
 */
public class OpRepeat extends Binary {

  public OpRepeat(CindyScriptCompiler kernel) {    super(kernel); }

  public FormulaNode variable;
  public Element rangeValue;
  public FormulaNode body;

  public double start,stop,step,count;
  public boolean hasStart,hasStop,hasStep;
  public Vec2 tempVec=new Vec2();

  public Complex loopValue = new Complex();

  public Element getResultType() {
    if (left == null || right == null) {
      return null;
    } else {
      prepare();

      // Defaults for n repetitions are values 1..n with step 1. Stop is n+1 because it is
      // exclusive.
      start=1;
      if (!isRangeValid()) return null;

      step = 1;
      stop = ((Complex)rangeValue).re + 1;
      count = ((Complex)rangeValue).re;

      hasStart = false;
      hasStop = false;
      hasStep = false;

      // Modifiers are applied after the defaults so they can override them.
      applyModifiers();
      ((Variable)variable).advance();
      Element result = null;

      // Counts up while below stop, so repeat 5 binds 1, 2, 3, 4 and 5.
      if (start < stop) {
        for (double i=start; i<stop && !checkAborted(); i+=step) {
          loopValue.assign(i,0);
          ((Variable)variable).setValue(loopValue);
          result = body.getResultType();
        }
      }

      // Counts down while above stop, which needs a negative step.
      if (start > stop) {
        for (double i=start; i>stop && !checkAborted(); i+=step) {
          loopValue.assign(i,0);
          ((Variable)variable).setValue(loopValue);
          result = body.getResultType();
        }
      }

      if (start == stop) result = null;

      ((Variable)variable).retreat();
      // Zero iterations give null.
      return result;
    }
  }

  /**
   * The range must be kind 2 and the loop variable kind 8.
   */
  public boolean isRangeValid() {
    return rangeValue != null && rangeValue.getKind() == 2 &&
      variable != null && variable.getKind() == 8;
  }

  /**
   * The range is evaluated again on every call.
   */
  public void prepare() { rangeValue = left.getResultType(); body=right; variable = variableOf(kernel.symbolTable); }

  /**
   * Values that are not kind 2 are ignored, and a later modifier with the same name wins. With
   * count 5: start 3 alone gives 3..7, stop 10 alone gives 6..10, and start 0 with stop 1 gives
   * step 0.25.
   */
  private void applyModifiers() {
    for (int i=0; i<getValues().size(); i++) {
      OpModifyer m = (OpModifyer)getValues().get(i);
      String name = m.getLabel();
      Element value = m.getSlot().getResultType();
      if (name.equals("start") && value != null && value.getKind() == 2) {
        start = ((Complex)value).re;
        hasStart = true;
      }
      if (name.equals("step") && value != null && value.getKind() == 2) {
        step = ((Complex)value).re;
        hasStep = true;
      }
      if (name.equals("stop") && value != null && value.getKind() == 2) {
        stop = ((Complex)value).re;
        hasStop = true;
      }
    }

    // Only start given: derive stop
    if (hasStart & !hasStop & !hasStep) stop = start+step*count;
    // Only stop given: derive start, then move stop one step past the end
    if (!hasStart & hasStop & !hasStep) { start = stop-step*(count-1); stop = stop + step; }
    // Only step given: derive stop
    if (!hasStart & !hasStop & hasStep) stop = start+step*count;
    // Start and stop given: derive step, then move stop one step past the end
    if (hasStart & hasStop & !hasStep) { step = (stop-start)/(count-1); stop = stop + step; }
    // Start and step given: derive stop
    if (hasStart & !hasStop & hasStep) stop = start+count*step;
    // Stop and step given: derive start, then move stop one step past the end
    if (!hasStart & hasStop & hasStep) { start = stop-(count-1)*step; stop = stop + step;}
    // All given: move stop one step past the end
    if (hasStart & hasStop & hasStep) stop = stop + step;
  }
}
