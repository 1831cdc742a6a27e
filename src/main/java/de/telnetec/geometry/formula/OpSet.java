/*
 * Removes duplicate values from a list. It copies the entries, sorts the copy with the shared
 * element comparator, then keeps each entry whose value differs from the last one kept.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.ElementComparators;
import app.construction.Matrix2;

import java.util.Collections;

public class OpSet extends Unary {
    public OpSet(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    public Element getResultType() {
      if (operand ==null) return null;
      Element matrix = vectorOf(operand.getResultType());
      if ((matrix == null) || (matrix.getKind() != 14)) return null;
      Matrix2 erg = asPoints();
      // The sort runs on this separate list, so the operand's own list keeps its order.
      Matrix2 list = new Matrix2();
      list.addAll((Matrix2) matrix);
      Collections.sort(list,ElementComparators.elementComparator);
      for (int i=0; i<list.size() ; i++) {
          Element element = (Element)list.get(i);
          // Sorting puts equal values next to each other, so comparing with only the last kept
          // entry is enough; for example [3,1,3] sorts to [1,3,3] and yields [1,3].
          if ((i==0) || !ElementComparators.sameValue(element,(Element)erg.get(erg.size()-1))) erg.add(element);
      }
      return erg;
    }

}
