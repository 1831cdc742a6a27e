/*
 * While the kernel is enabled, a kind-8 operand is cast to Variable and retreat() is called on it,
 * and retreat()'s value is returned. In every other case the result is null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpDestroyLocalVar extends Unary {

  public OpDestroyLocalVar(CindyScriptCompiler kernel) {
    super(kernel);
  }

  @Override
  public Element getResultType() {
    System.err.println("REMOVE " + this);
    if (operand == null)
      return null;

    if (kernel.enabled && operand.getKind() == 8) {
      Variable variable = (Variable) operand;
      return variable.retreat();
    }

    return null;
  }
}
