/*
 * Installs a transformation on the geometry backend that is built from two point sets.
 * TransformBuilder.fromTwo gives the forward matrix, a normalized inverse is derived from it, and
 * both go to applyTransform. The first point set is returned.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;
import app.construction.Matrix3;
import app.construction.TransformBuilder;

public class OpSetTransformation2 extends Binary {
    public OpSetTransformation2(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    public Matrix3 m1 = new Matrix3();
    public Matrix3 m2 = new Matrix3();

    public Element getResultType() {
      if ((left == null) || (right == null)) return null;
      Element matrix1 = resolve(left);
      Element matrix2 = resolve(right);
      // Both arguments must be lists for which isPointSet holds; otherwise nothing is applied and
      // null is returned.
      if ((matrix1==null) || (matrix1.getKind()!=14) || !((Matrix2)matrix1).isPointSet()) return null;
      if ((matrix2==null) || (matrix2.getKind()!=14) || !((Matrix2)matrix2).isPointSet()) return null;
      Matrix3 moveM = TransformBuilder.fromTwo(((Matrix2)matrix1).toVec(), ((Matrix2)matrix2).toVec());

      Matrix3 borM = new Matrix3();
      // borM is filled from moveM and then inverted and normalized, so moveM stays the forward
      // matrix and borM becomes the back matrix.
      borM.set(moveM).invert().normalize();
      moveM.clean();
      borM.clean();
      kernel.getGeometryBackend().applyTransform(moveM,borM);
      return matrix1;
    }

}
