/*
 * Passes any Sized operand to ComplexOps.roundValue and returns what it produces. A missing
 * operand, or one that is not Sized, yields null.
 */
package de.telnetec.geometry.formula;

import app.construction.ComplexOps;
import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Sized;

public class OpRound extends Unary {
  public OpRound(CindyScriptCompiler kernel) {     super(kernel); }
  public Element getResultType() {
    if (operand == null) {
      return null;
    } else {
      Element e1 = resolve(operand);
      if (e1 == null || !(e1 instanceof Sized)) {
        return null;
      } else {
        return (Element)ComplexOps.roundValue((Sized)e1);
      }
    }
  }
}
