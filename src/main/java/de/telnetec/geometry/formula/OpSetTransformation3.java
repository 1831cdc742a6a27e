/*
 * Installs a transformation on the geometry backend that is built from three point sets.
 * TransformBuilder.fromThree gives the forward matrix, and a normalized inverse is derived from
 * it. Both go to applyTransform, and the first point set is returned.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;
import app.construction.Matrix3;
import app.construction.TransformBuilder;

public class OpSetTransformation3 extends Ternary {
    public OpSetTransformation3(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    public Matrix3 m1 = new Matrix3();
    public Matrix3 m2 = new Matrix3();

    public Element getResultType() {
      if ((condition == null) || (thenPart==null) || (elsePart==null)) return null;
      Element matrix1 = resolve(condition);
      Element matrix2 = resolve(thenPart);
      Element matrix3 = resolve(elsePart);
      // Each of the three arguments must be a list for which isPointSet holds; if any fails,
      // nothing is applied and null is returned.
      if ((matrix1==null) || (matrix1.getKind()!=14) || !((Matrix2)matrix1).isPointSet()) return null;
      if ((matrix2==null) || (matrix2.getKind()!=14) || !((Matrix2)matrix2).isPointSet()) return null;
      if ((matrix3==null) || (matrix3.getKind()!=14) || !((Matrix2)matrix3).isPointSet()) return null;
      Matrix3 moveM = TransformBuilder.fromThree(((Matrix2)matrix1).toVec(), ((Matrix2)matrix2).toVec(), ((Matrix2)matrix3).toVec());

      Matrix3 borM = new Matrix3();
      // borM is filled from moveM and then inverted and normalized, so the forward and back
      // matrices stay separate when they are handed over.
      borM.set(moveM).invert().normalize();
      moveM.clean();
      borM.clean();
      kernel.getGeometryBackend().applyTransform(moveM,borM);
      // The result is the first point-set list, not either matrix.
      return matrix1;
    }

}
