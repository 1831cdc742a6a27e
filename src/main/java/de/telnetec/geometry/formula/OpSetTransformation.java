/*
 * Installs a coordinate transformation on the geometry backend from one argument. A basis element
 * (kind 11) supplies its offset and origin matrices, which are copied into the reusable fields,
 * partly sign-flipped and applied. Otherwise the argument must be a point set, which
 * TransformBuilder.fromOne turns into a forward matrix; that matrix is applied together with its
 * normalized inverse.
 */
package de.telnetec.geometry.formula;

import app.construction.ElementHandler;
import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;
import app.construction.Matrix3;
import app.construction.TransformBuilder;

public class OpSetTransformation extends Unary {
    public OpSetTransformation(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    /**
     * These scratch matrices serve only the basis case, and each evaluation overwrites their
     * contents before use.
     */
    public Matrix3 offsetM = new Matrix3();
    public Matrix3 backM = new Matrix3();

    public Element getResultType() {
      if (operand==null) return null;
      Element basis = operand.getResultType();
      Element matrix = resolve(operand);
      // kind 11: basis
      if ((basis!=null) && (basis.getKind()==11) && (basis instanceof ElementHandler)) {
        // With the kernel disabled, the basis is still returned but nothing is applied.
        if (kernel.enabled) {
          offsetM.set(((ElementHandler)basis).offset);
          backM.set(((ElementHandler)basis).origin);
          // The real and imaginary parts of selected entries are negated. The entries differ
          // between the two matrices: offsetM flips 10, 01 and 21, while backM flips 10, 12 and
          // 01.
          offsetM.re10*=-1; offsetM.im10*=-1;
          offsetM.re01*=-1; offsetM.im01*=-1;
          offsetM.re21*=-1; offsetM.im21*=-1;
          backM.re10*=-1; backM.im10*=-1;
          backM.re12*=-1; backM.im12*=-1;
          backM.re01*=-1; backM.im01*=-1;
          kernel.getGeometryBackend().applyTransform(offsetM,backM);
        }
        return basis;
      }
      if ((matrix==null) || (matrix.getKind()!=14) || !((Matrix2)matrix).isPointSet()) return null;
      Matrix3 moveM = TransformBuilder.fromOne(((Matrix2)matrix).toVec());
      Matrix3 borM = new Matrix3();
      // borM starts from moveM's entries and is then inverted and normalized, giving the back
      // transform, while moveM keeps the forward one. Both are cleaned before they go to
      // applyTransform as a pair.
      borM.set(moveM).invert().normalize();
      moveM.clean();
      borM.clean();
      kernel.getGeometryBackend().applyTransform(moveM,borM);
      // In this branch basis is whatever the operand evaluated to, not the point-set matrix.
      return basis;
    }

}
