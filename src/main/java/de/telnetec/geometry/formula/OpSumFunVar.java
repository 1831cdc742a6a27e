/*
 * Supplies addition for a list reduction that uses a function and an explicit accumulator; complex
 * values and matrices are summed.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.FormulaNode;
import app.construction.Matrix2;
import app.construction.TernaryNode;

import de.telnetec.math.Complex;

import java.util.ArrayList;

public class OpSumFunVar extends OpListOpFunVar implements TernaryNode {
    public OpSumFunVar(CindyScriptCompiler theCompiler) {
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
     * Positions 0, 1 and 2 become the operand list, the function and the accumulator, so at least
     * three arguments are required.
     */
    public void setNames(ArrayList a) {
      arguments = a;
      setOperand(((FormulaNode)arguments.get(0)));
      setFunction(((FormulaNode)arguments.get(1)));
	  setAccumulator(((FormulaNode)arguments.get(2)));
    }

}
