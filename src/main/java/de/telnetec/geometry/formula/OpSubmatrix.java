/*
 * Returns Matrix2.minorAt for a list argument, with the column index taken from the second
 * argument and the row index from the third.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

public class OpSubmatrix extends Ternary {
    public OpSubmatrix(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    public Element getResultType() {
      if ((condition == null) || (thenPart == null) || (elsePart==null)) return null;
      Element matrix = vectorOf(condition.getResultType());
      Element column = thenPart.getResultType();
      Element row = elsePart.getResultType();
      // kind 2: complex number
      if ((matrix == null) || (matrix.getKind()!=14) || (column==null) || (column.getKind()!=2) ||
          (row==null) || (row.getKind()!=2)) return null;
      // Row is passed before column, and both real parts are truncated to int, so 2.7 becomes 2.
      return ((Matrix2)matrix).minorAt((int)((Complex)row).re,(int)((Complex)column).re);
    }

}
