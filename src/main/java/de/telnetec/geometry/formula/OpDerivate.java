/*
 * Numerically differentiates the left expression, with respect to the kernel's current variable,
 * at the point given by the right expression. It uses a central difference with step eps, which
 * defaults to 0.0001 and can be set by an eps modifier. The variable is advanced before sampling,
 * and every exit after that advance retreats it again.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.FormulaNode;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpDerivate extends Binary {

  public OpDerivate(CindyScriptCompiler kernel) {
    super(kernel);
  }

  public FormulaNode variable;
  public FormulaNode function;
  public FormulaNode point;

  public void prepare() {
    function = left;
    point = right;
    variable = variableOf(kernel.symbolTable);
  }

  public Complex probe = new Complex();
  public Complex slope = new Complex();
  public Complex forward = new Complex();
  public Complex limit = new Complex();
  public Complex epsilon = new Complex(0.0001);

  @Override
  public Element getResultType() {
    if (left == null || right == null)
      return null;

    prepare();
    // epsilon is reset on each call, so an eps modifier from an earlier evaluation does not carry
    // over.
    epsilon.assign(0.0001);
    readEpsilonModifier();

    Complex result = asComplex();

    ((Variable) variable).advance();
    if (point.getResultType() == null) {
      ((Variable) variable).retreat();
      return null;
    }
    // central difference: (f(x + eps) - f(x - eps)) / eps * 0.5
    probe.assign((Complex) point.getResultType());
    probe.subtract(epsilon);
    ((Variable) variable).setValue(probe);
    Element yParam = function.getResultType();
    if (yParam == null || yParam.getKind() != 2) {
      ((Variable) variable).retreat();
      return null;
    }

    forward.assign((Complex) yParam);
    probe.assign((Complex) point.getResultType());
    probe.add(epsilon);
    ((Variable) variable).setValue(probe);
    yParam = function.getResultType();
    if (yParam == null || yParam.getKind() != 2) {
      ((Variable) variable).retreat();
      return null;
    }

    // forward holds f(x - eps). For f(x) = x^2 at x = 3 with eps 0.0001: (9.0006 - 8.9994) /
    // 0.0001 * 0.5 = 12 * 0.5 = 6.
    result.assign((Complex) yParam).subtract(forward).divide(epsilon).scale(0.5);

    variableOf(kernel.symbolTable).retreat();

    return result;
  }

  /**
   * A kind-2 eps modifier replaces the step; if several are given, the last one wins. Modifiers
   * with any other label are evaluated but ignored.
   */
  private void readEpsilonModifier() {
    for (int i = 0; i < getValues().size(); i++) {
      OpModifyer modifyer = (OpModifyer) getValues().get(i);

      String label = modifyer.getLabel();
      Element param = modifyer.getSlot().getResultType();

      if (label.equals("eps") && param != null && param.getKind() == 2) {
        epsilon.assign((Complex) param);
      }
    }
  }
}
