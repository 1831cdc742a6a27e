/*
 * Builds a transformation from two point-set arguments by passing their vectors to
 * AbstractGeometry.fromOnePair and returning its element form. The result is null when either
 * argument is missing, resolves to null, is not kind 14 or fails isPointSet.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.FormulaNode;
import app.construction.Matrix2;
import app.construction.AbstractGeometry;

import de.telnetec.math.Vec;

public class OpTransform2 extends Term {

    public OpTransform2(CindyScriptCompiler kernel) {
        super(kernel);
    }

    /**
     * Calculate the value
     **/
    public Element getResultType() {
        FormulaNode f0, f1;
        f0 = (FormulaNode) arguments.get(0);
        f1 = (FormulaNode) arguments.get(1);

        if (f0 == null || f1 == null)
            return null;

        Element v0 = resolve(f0);
        Element v1 = resolve(f1);

        // building the transform element
        Vec x_ = new Vec();
        Vec y_ = new Vec();

        if (v0 != null && v0.getKind() == 14 && v1 != null
                && v1.getKind() == 14 && (((Matrix2) v0).isPointSet())
                && (((Matrix2) v1).isPointSet())) {

            // The first argument goes in as x_ and the second as y_, so swapping the arguments
            // swaps the roles in the call.
            x_.assign(((Matrix2) v0).toVec());
            y_.assign(((Matrix2) v1).toVec());
            return AbstractGeometry.fromOnePair(x_, y_).toElement();
        }

        return null;
    }

}
