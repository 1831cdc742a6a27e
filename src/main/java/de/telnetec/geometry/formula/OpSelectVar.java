/*
 * Filters a list with an explicitly named variable. The first argument gives the list and the
 * second must be a variable reference. The third argument is evaluated once per entry as the test.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

public class OpSelectVar extends Ternary {
    public OpSelectVar(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    public Element getResultType() {
      if ((condition == null) || (thenPart == null)) return null;
      Element matrix = vectorOf(condition.getResultType());
      Element variable = thenPart;
      // kind 14: list, kind 8: variable reference
      if ((matrix == null) || (matrix.getKind() != 14) || (variable == null) || (variable.getKind() != 8)) return null;
      // advance is called on the variable before the loop and retreat after it, so the binding the
      // caller had comes back afterwards.
      Matrix2 list = (Matrix2) matrix;
      Matrix2 erg = asPoints();
      // Clearing means the result holds only entries accepted in this call.
      erg.clear();
      ((Variable)variable).advance();
      // This loop has no abort check, so it visits every entry.
      for (int i=0; i<list.size() ; i++) {
          Element element = (Element)list.get(i);
          ((Variable)variable).setValue(element);
          // This local shadows the inherited condition field; elsePart is the per-entry test, and
          // only a boolean true keeps the entry.
          Element condition = elsePart.getResultType();
          // kind 1: boolean
          if ((condition != null) && (condition.getKind() == 1) && (((BooleanValue) condition).value)) erg.add(element);
      }
      ((Variable)variable).retreat();
      return erg;
    }

}
