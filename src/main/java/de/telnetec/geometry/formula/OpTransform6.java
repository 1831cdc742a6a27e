/*
 * Builds a transformation from six point-set arguments through AbstractGeometry.fromThreePairs and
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

public class OpTransform6 extends Term {

    public OpTransform6(CindyScriptCompiler kernel) {
        super(kernel);
    }

    /**
     * Calculate the value
     **/
    public Element getResultType() {
        FormulaNode f0, f1, f2, f3, f4, f5;

        f0 = (FormulaNode) arguments.get(0);
        f1 = (FormulaNode) arguments.get(1);
        f2 = (FormulaNode) arguments.get(2);
        f3 = (FormulaNode) arguments.get(3);
        f4 = (FormulaNode) arguments.get(4);
        f5 = (FormulaNode) arguments.get(5);

        if (f0 == null || f1 == null || f2 == null || f3 == null || f4 == null || f5 == null)
            return null;

        Element v0 = resolve(f0);
        Element v1 = resolve(f1);
        Element v2 = resolve(f2);
        Element v3 = resolve(f3);
        Element v4 = resolve(f4);
        Element v5 = resolve(f5);

        // building the transform element
        Vec x_ = new Vec();
        Vec y_ = new Vec();
        Vec xv_ = new Vec();
        Vec yv_ = new Vec();
        Vec x__ = new Vec();
        Vec y__ = new Vec();

        // All six values must pass both checks; a single failing argument makes the whole result
        // null.
        if (v0 != null && v0.getKind() == 14 && v1 != null
                && v1.getKind() == 14 && v2 != null
                && v2.getKind() == 14 && v3 != null
                && v3.getKind() == 14 && v4 != null
                && v4.getKind() == 14 && v5 != null
                && v5.getKind() == 14
                && (((Matrix2) v0).isPointSet())
                && (((Matrix2) v1).isPointSet())
                && (((Matrix2) v2).isPointSet())
                && (((Matrix2) v3).isPointSet())
                && (((Matrix2) v4).isPointSet())
                && (((Matrix2) v5).isPointSet())
                ) {

            // Argument i is paired with argument i + 3: the call receives v0, v3, v1, v4, v2, v5,
            // so the first three arguments form one group and the last three the matching group. A
            // caller giving a, b, c, a', b', c' thus has a matched with a', b with b' and c with
            // c'. Reordering these slots changes the transformation.
            x_.assign(((Matrix2) v0).toVec());
            xv_.assign(((Matrix2) v3).toVec());
            y_.assign(((Matrix2) v1).toVec());
            yv_.assign(((Matrix2) v4).toVec());
            x__.assign(((Matrix2) v2).toVec());
            y__.assign(((Matrix2) v5).toVec());
            return AbstractGeometry.fromThreePairs(x_, xv_, y_, yv_, x__, y__).toElement();
        }

        return null;
    }

}
