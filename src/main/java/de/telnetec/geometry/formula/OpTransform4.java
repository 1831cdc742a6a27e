/*
 * Builds a transformation from four point-set arguments through AbstractGeometry.fromTwoPairs and
 * returns its element form. The result is null when any argument is missing, resolves to null, is
 * not kind 14 or fails isPointSet.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.FormulaNode;
import app.construction.Matrix2;
import app.construction.AbstractGeometry;

import de.telnetec.math.Vec;

public class OpTransform4 extends Term {

    public OpTransform4(CindyScriptCompiler kernel) {
        super(kernel);
    }

    /**
     * Calculate the value
     **/
    public Element getResultType() {
        FormulaNode f0, f1, f2, f3;

        f0 = (FormulaNode) arguments.get(0);
        f1 = (FormulaNode) arguments.get(1);
        f2 = (FormulaNode) arguments.get(2);
        f3 = (FormulaNode) arguments.get(3);

        if (f0 == null || f1 == null || f2 == null || f3 == null)
            return null;

        Element v0 = resolve(f0);
        Element v1 = resolve(f1);
        Element v2 = resolve(f2);
        Element v3 = resolve(f3);

        // building the transform element
        Vec x_ = new Vec();
        Vec y_ = new Vec();
        Vec xv_ = new Vec();
        Vec yv_ = new Vec();

        if (v0 != null && v0.getKind() == 14 && v1 != null
                && v1.getKind() == 14 && v2 != null
                && v2.getKind() == 14 && v3 != null
                && v3.getKind() == 14
                && (((Matrix2) v0).isPointSet())
                && (((Matrix2) v1).isPointSet())
                && (((Matrix2) v2).isPointSet())
                && (((Matrix2) v3).isPointSet())) {

            // Arguments are paired across the two halves, not neighbour with neighbour: the call
            // receives v0, v2, v1, v3, so argument 0 sits beside argument 2, and argument 1 beside
            // argument 3. Changing which vector lands in which slot changes the resulting
            // transformation, so the order of this call must match the order of the arguments.
            x_.assign(((Matrix2) v0).toVec());
            xv_.assign(((Matrix2) v2).toVec());
            y_.assign(((Matrix2) v1).toVec());
            yv_.assign(((Matrix2) v3).toVec());
            return AbstractGeometry.fromTwoPairs(x_, xv_, y_, yv_).toElement();
        }

        return null;
    }

}
