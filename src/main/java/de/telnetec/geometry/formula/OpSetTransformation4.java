/*
 * Installs a transformation on the geometry backend that is built from four point sets. The four
 * arguments are read by position, resolved and checked. TransformBuilder.fromFour then gives the
 * forward matrix, a normalized inverse is derived from it, and both go to applyTransform. The
 * first point set is returned.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.FormulaNode;
import app.construction.Matrix2;
import app.construction.Matrix3;
import app.construction.TransformBuilder;

public class OpSetTransformation4 extends Term {
    public OpSetTransformation4(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    public Matrix3 m1 = new Matrix3();
    public Matrix3 m2 = new Matrix3();

    public Element getResultType() {
      // The argument list must hold at least four nodes, because indexing past its end throws. A
      // null node among the four makes the call return null.
      FormulaNode A = (FormulaNode) arguments.get(0);
      FormulaNode B = (FormulaNode) arguments.get(1);
      FormulaNode C = (FormulaNode) arguments.get(2);
      FormulaNode D = (FormulaNode) arguments.get(3);
      if ((A == null) || (B==null) || (C==null) || (D==null)) return null;
      Element matrix1 = resolve(A);
      Element matrix2 = resolve(B);
      Element matrix3 = resolve(C);
      Element matrix4 = resolve(D);
      // Each resolved argument must be a list for which isPointSet holds; if any fails, nothing is
      // applied.
      if ((matrix1==null) || (matrix1.getKind()!=14) || !((Matrix2)matrix1).isPointSet()) return null;
      if ((matrix2==null) || (matrix2.getKind()!=14) || !((Matrix2)matrix2).isPointSet()) return null;
      if ((matrix3==null) || (matrix3.getKind()!=14) || !((Matrix2)matrix3).isPointSet()) return null;
      if ((matrix4==null) || (matrix4.getKind()!=14) || !((Matrix2)matrix4).isPointSet()) return null;
      Matrix3 moveM = TransformBuilder.fromFour(((Matrix2)matrix1).toVec(), ((Matrix2)matrix2).toVec(), ((Matrix2)matrix3).toVec(), ((Matrix2)matrix4).toVec());

      Matrix3 borM = new Matrix3();
      // borM is filled from moveM and then inverted and normalized, which leaves moveM as the
      // forward matrix for the pair.
      borM.set(moveM).invert().normalize();
      moveM.clean();
      borM.clean();
      kernel.getGeometryBackend().applyTransform(moveM,borM);
      // The result is the first point-set list.
      return matrix1;
    }

}
