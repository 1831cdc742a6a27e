/*
 * Supplies the pairwise combine step for a list reduction: numbers are added, strings are
 * concatenated and matrices are summed with Matrix2.add.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

public class OpSum extends OpListOp {
    public OpSum(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    public Complex combine(Complex one, Complex two) {
      // The first operand is changed in place and returned, so it carries the running total. The
      // string overload below works the same way.
      one.add(two);
      return one;
    }

    public FormulaString combine(FormulaString one, FormulaString two) {
      one.value += two.value;
      return one;
    }

    public Matrix2 combine(Matrix2 one, Matrix2 two) {
      return Matrix2.add(one,two);
    }

}
