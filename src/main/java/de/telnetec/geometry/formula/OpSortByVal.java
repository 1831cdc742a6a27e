/*
 * Sorts a list by computed keys. Each entry is bound to the iteration variable, and the right
 * operand is evaluated. A duplicate of that result is stored as the entry's key in keyValues. The
 * list is then sorted by comparing those stored keys, and the variable binding is restored.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.ElementComparators;
import app.construction.FormulaNode;
import app.construction.Matrix2;

import java.util.Collections;
import java.util.Hashtable;

public class OpSortByVal extends Binary {
    public OpSortByVal(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    public Matrix2 scratchList = new Matrix2();
    /**
     * Maps each list entry to its key and is cleared on every call. Entries that are equal as
     * Hashtable keys share one slot, so the last key computed for them is the one used.
     */
    public Hashtable keyValues = new Hashtable();

    public Element getResultType() {
      if ((left == null) || (right==null)) return null;
      Element matrix = vectorOf(left.getResultType());
      scratchList.clear();
      if ((matrix == null) || (matrix.getKind() != 14)) return null;
      Matrix2 list = (Matrix2) matrix;
      Matrix2 erg = asPoints();
      variableOf(kernel.symbolTable).advance();
      Element element = null;
      keyValues.clear();
      for (int i=0; i < list.size(); i++) {
          element = (Element)list.get(i);
          variableOf(kernel.symbolTable).setValue(element);
          // Storing a duplicate keeps the stored key apart from whatever the next evaluation of
          // the right operand returns.
          Element key = FormulaNode.duplicate(right.getResultType());
          keyValues.put(element,key);
      }
      erg.addAll((Matrix2)matrix);
      Collections.sort(erg,ElementComparators.hashtableComparator(keyValues));
      // retreat pairs with the advance above; it runs after sorting, which only reads the
      // precomputed keys.
      variableOf(kernel.symbolTable).retreat();
      return erg;
    }

}
