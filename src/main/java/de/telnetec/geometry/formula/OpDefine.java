/*
 * Assignment operator. While the kernel is enabled, the right node is stored into a Variable on
 * the left, or becomes the body of a kind-9 function on the left. The node itself is assigned and
 * returned, not its evaluated value. warnNothingAdded collects free names: it drops the assigned
 * variable, and for a function definition it adds the body's names minus the parameters.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.FormulaNode;
import app.construction.Element;

import java.util.Vector;

public class OpDefine extends Binary {

  public OpDefine(CindyScriptCompiler kernel) {
    super(kernel);
  }

  public Element result3;

  @Override
  public Element getResultType() {
    if (left == null || right == null)
      return null;

    // result3 holds the unevaluated right node, and getResultType is never called on it here.
    result3 = right;
    if (kernel.enabled) {
      if (left instanceof Variable)
        ((Variable) left).setValue(result3);
    }

    if (kernel.enabled) {
      if (left.getKind() == 9 && result3 instanceof FormulaNode) {
        FunctionWrapper function = ((FunctionWrapper) left);
        function.getFunction().copyArguments(function.getArguments());
        function.getFunction().setBody((FormulaNode) result3);
      }
    }
    return result3;
  }

  @Override
  public Vector warnNothingAdded(Vector above) {
    if (left == null || right == null)
      return above;

    result3 = right;

    if (left instanceof Variable) {
      above.remove(left);
    }

    if (left.getKind() == 9 && result3 instanceof FormulaNode) {
      Vector nodes = new Vector();
      right.warnNothingAdded(nodes);
      // For f(x) := x + y the body yields x and y. Removing the argument x leaves y, which is
      // added to above only if it is not already there.
      nodes.removeAll(((FunctionWrapper) left).getArguments());
      for (int i = 0; i < nodes.size(); i++) {
        Object entry = nodes.elementAt(i);
        if (!above.contains(entry))
          above.add(entry);
      }
    }
    return above;
  }
}
