/*
 * Passes its operand's value through unchanged, keeps the last such value in result and carries an
 * optional label.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpModifyer extends Unary
{
  public OpModifyer(CindyScriptCompiler k)
  {
    super(k);
  }

  public Element result;
  public String label;

  public String getLabel()
  {
    return label;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public Element getResultType()
  {
    if (operand == null)
      return null;

    // result is refreshed only when an operand exists.
    result = operand.getResultType();

    return result;
  }
}
