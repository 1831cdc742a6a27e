/*
 * Sorts a list by the shared element comparator and returns the sorted entries.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.ElementComparators;
import app.construction.Matrix2;

import java.util.Collections;

public class OpSort extends Unary {
    public OpSort(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    public Element getResultType() {
      if (operand ==null) return null;
      Element matrix = vectorOf(operand.getResultType());
      if ((matrix == null) || (matrix.getKind() != 14)) return null;
      Matrix2 erg = asPoints();
      // The entries are copied into the result before sorting, so the operand list keeps its
      // order. Collections.sort is stable, so equal entries keep their input order.
      erg.addAll((Matrix2)matrix);
      Collections.sort(erg,ElementComparators.elementComparator);
      return erg;
    }

}
