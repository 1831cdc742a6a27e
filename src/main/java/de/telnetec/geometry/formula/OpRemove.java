/*
 * Returns the entries of the first list that have no equal in the second, where equality means
 * ElementComparators.sameValue. The first list's order is kept, and so are its repeats. For
 * example, [1,2,2,3] minus [2] gives [1,3]. Both operands pass through vectorOf, and any non-list
 * yields null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.ElementComparators;
import app.construction.Matrix2;

public class OpRemove extends Binary {
  public OpRemove(CindyScriptCompiler kernel) { super(kernel); }
  public Element getResultType() {
    if (left == null || right == null) {
      return null;
    } else {
      Element v1, v2;
      v1 = left.getResultType();
      v1 = vectorOf(v1);
      v2 = right.getResultType();
      v2 = vectorOf(v2);

      if (v1!=null && v1.getKind() == 14 &&
          v2!=null && v2.getKind() == 14) {

        Matrix2 result = asPoints();
        Matrix2 list1 = (Matrix2)v1;
        Matrix2 list2 = (Matrix2)v2;

        for (int i=0; i<list1.size(); i++) {
          Element e1 = (Element)list1.get(i);
          boolean isin = false;

          // The scan of the second list stops at the first match, so each entry costs at most one
          // pass over list2.
          for (int j=0; j<list2.size() && !isin; j++) {
            Element e2 = (Element)list2.get(j);
            isin = isin || ElementComparators.sameValue(e1,e2);
          }
          if (!isin)
            result.add(e1);
        }
        return result;
      } else {
        return null;
      }
    }
  }
}
