/*
 * Supplies addition for a list reduction whose terms come from applying a function to each entry;
 * complex values and matrices are summed.
 */
package de.telnetec.geometry.formula;

import app.construction.BinaryNode;
import app.construction.CindyScriptCompiler;
import app.construction.FormulaNode;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

import java.util.ArrayList;

public class OpSumFun extends OpListOpFun implements BinaryNode {
    public OpSumFun(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    public Complex combine(Complex one, Complex two) {
      one.add(two);
      return one;
    }

    public Matrix2 combine(Matrix2 one, Matrix2 two) {
      return Matrix2.add(one,two);
    }

    /**
     * Position 0 becomes the operand list and position 1 the function, so at least two arguments
     * are required; the list itself is kept as arguments.
     */
    public void setNames(ArrayList a) {
      arguments = a;
      setOperand(((FormulaNode)arguments.get(0)));
      setFunction(((FormulaNode)arguments.get(1)));
    }

}
