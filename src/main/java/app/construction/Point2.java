package app.construction;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * A point of the construction. Its homogeneous coordinates are the inherited coordinates.
 */
public class Point2 extends FlatElement {

    /** The point size (code 1), the same attribute as PGElement.penWidthAttribute. */
    public static final Attribute2 POINT_SIZE_ATTRIBUTE = penWidthAttribute;

    /** Moves the point to v through the kernel (Kernel.moveElement). */
    public void moveTo(Vec v, Kernel kernel) {
        kernel.moveElement(this, v);
    }

    /** A point draws at its coordinates (OpDraw, OpDrawPolygon). */
    public boolean isFrozen() {
        return true;
    }

    /**
     * The script fields of a point: "xy" (code 1), "x" (3) and "y" (4), in the script's
     * coordinates, where y points up while the coordinates keep it pointing down (Vec.toInternal).
     */
    public int getAttributeCode(String name) {
        if (name.equals("xy"))
            return 1;
        if (name.equals("x"))
            return 3;
        if (name.equals("y"))
            return 4;
        return super.getAttributeCode(name);
    }

    public void evaluateAttribute(int code, FormulaNode node) {
        if (code != 1 && code != 3 && code != 4) {
            super.evaluateAttribute(code, node);
            return;
        }
        Vec p = new Vec(coordinates).toInternal().dehomogenize();
        Complex x = new Complex(p.xr, p.xi);
        Complex y = new Complex(p.yr, p.yi);
        if (code == 1) {
            Matrix2 xy = new Matrix2();
            xy.add(x);
            xy.add(y);
            node.result = xy;
        } else {
            node.result = code == 3 ? x : y;
        }
    }

    /**
     * "xy" takes a list [x, y] or [x, y, z], "x" and "y" a number, and the point moves there
     * through the kernel.
     */
    public void assignAttribute(int code, Element value, Kernel kernel) {
        if ((code == 3 || code == 4) && value != null && value.getKind() == 2) {
            FormulaNode xy = new FormulaNode(null);
            evaluateAttribute(1, xy);
            ((Matrix2) xy.result).set(code - 3, value);
            value = xy.result;
            code = 1;
        }
        if (code != 1) {
            super.assignAttribute(code, value, kernel);
            return;
        }
        Vec v = value != null && value.getKind() == 14 ? ((Matrix2) value).toVec() : null;
        if (v != null) {
            moveTo(new Vec(v).toInternal().normalize(), kernel);
        }
    }

    /** moveto(A, [x, y]) and createpoint: the same as assigning A.xy. */
    public void applyList(Matrix2 list, Kernel kernel) {
        assignAttribute(1, list, kernel);
    }

    /** Asks the factory for the view of a point, not the one of a plain FlatElement. */
    public ElementView createRenderer(ElementVisitor factory) {
        return factory.createRenderer(this);
    }

    /** A text docked to the point (a vertex label, see DragTool2.attachElement) stands at it. */
    public Vec computeVector(de.telnetec.geometry.AbstractDockablePG text) {
        return coordinates;
    }

    /** A text put at (x, y) onto the point stands that far from where the point is drawn. */
    public DoublePoint createGeometry(ViewPort port, int x, int y, Vec ref) {
        return super.createGeometry(port, x, y, coordinates);
    }
}
