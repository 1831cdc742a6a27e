/*
 * Compiles the text of its operand as a formula and evaluates it, caching the compiled node so
 * that unchanged text is not recompiled.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.FormulaNode;

public class OpParse extends Unary
{
  public OpParse(CindyScriptCompiler k)
  {
    super(k);
  }

  public String source = "";
  public FormulaNode cachedFormula;

  public Element getResultType()
  {
    if (operand == null)
      return null;

    Element name = operand.getResultType();

    // Only kind 13 operands are parsed; any other kind returns null.
    if (name != null && name.getKind() == 13)
    {
      String varName = name.describe();

      // recompile only when the source text changed
      if (!source.equals(varName))
      {
        cachedFormula = (FormulaNode) kernel.compile(varName, "OpParse");
        source = varName;
      }

      // source is updated even when compilation yields null, so the same text returns null without
      // another compile.
      if (cachedFormula == null)
        return null;

      return cachedFormula.getResultType();
    }
    return null;
  }
}
