package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Parameter;
import app.construction.NilValue;

/**
 * Turns a list into the pairs of neighbours around a cycle, e.g. [a, b, c] gives [[a, b], [b, c],
 * [c, a]].
 */
public class OpCycle extends Unary {

  public OpCycle(CindyScriptCompiler kernel) {
    super(kernel);
  }

  @Override
  public Parameter getResultType() {
    if (operand == null)
      return null;

    NilValue list = vectorOf(operand.getResultType());
    if (list != null && list.getKind() == 14) {
      NilValue result = newList();
      // pair each element with its successor, the last one with the first
      for (int i = 0; i < list.size() - 1; i++) {
        // On abort the loop stops early, but the closing pair below is still added.
        if (checkAborted())
          break;

        Parameter left = (Parameter) list.get(i);
        Parameter right = (Parameter) list.get(i + 1);
        NilValue pair = new NilValue();
        pair.add(left);
        pair.add(right);
        result.add(pair);
      }
      // With a single element this yields the one pair [a, a].
      Parameter left = (Parameter) list.get(list.size() - 1);
      Parameter right = (Parameter) list.get(0);
      NilValue pair = new NilValue();
      pair.add(left);
      pair.add(right);
      result.add(pair);
      return result;
    }
    return null;
  }
}
