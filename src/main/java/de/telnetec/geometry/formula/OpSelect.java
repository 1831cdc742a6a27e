/*
 * Filters a list. Each entry of the left operand is bound in turn to the iteration variable, the
 * right operand is evaluated, and the entry is kept only when that evaluation yields boolean true.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

public class OpSelect extends Binary {
    public OpSelect(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    public Element getResultType() {
      if ((left == null) || (right == null)) return null;
      Element matrix = vectorOf(left.getResultType());
      // kind 14: list
      if ((matrix == null) || (matrix.getKind() != 14)) return null;
      Matrix2 list = (Matrix2) matrix;
      Matrix2 erg = asPoints();
      // advance opens a new binding level for the iteration variable, and the retreat after the
      // loop pairs with it so outer bindings come back.
      variableOf(kernel.symbolTable).advance();
      // When checkAborted reports an abort, the loop stops early and returns the entries kept so
      // far.
      for (int i=0; i<list.size() && !checkAborted(); i++) {
          Element element = (Element)list.get(i);
          variableOf(kernel.symbolTable).setValue(element);
          // A null or non-boolean condition result drops the entry instead of failing.
          Element condition = right.getResultType();
          // kind 1: boolean
          if ((condition != null) && (condition.getKind() == 1) && (((BooleanValue) condition).value)) erg.add(element);
      }
      variableOf(kernel.symbolTable).retreat();
      return erg;
    }

}
