/*
 * For an operand that is a list passing isSegment, converts it to a Vec2. If the kernel is
 * enabled, it hands the geometry backend a matrix and its inverse built from that vector. The
 * vector is returned either way, and other operands give null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;
import app.construction.Matrix3;

import de.telnetec.math.Vec2;

public class OpTranslate extends Unary {

    public OpTranslate(CindyScriptCompiler kernel) {
        super(kernel);
    }

    public Matrix3 translateMatrix = new Matrix3();

    public Matrix3 inverseMatrix = new Matrix3();

    /**
     * Calculate the value
     **/
    public Element getResultType() {
        if (operand == null)
            return null;

        Element type = resolve(operand);
        if (type != null && type.getKind() == 14
                && (((Matrix2) type).isSegment())) {
            Vec2 v = ((Matrix2) type).toVec2();
            if (kernel.enabled) {
                translateMatrix.set(1, 0, 0, 0,
                        v.xr, v.xi, 0, 0,
                        1, 0, -v.yr, -v.yi, 0,
                        0, 0, 0, 1, 0);

                // This uses the same layout as translateMatrix, with the sign of each of the four
                // v components flipped.
                inverseMatrix.set(1, 0, 0, 0,
                        -v.xr, -v.xi, 0, 0,
                        1, 0, v.yr, v.yi, 0,
                        0, 0, 0, 1, 0);

                kernel.getGeometryBackend()
                        .applyTransform(translateMatrix, inverseMatrix);
            }

            return v;
        }
        return null;
    }

}
