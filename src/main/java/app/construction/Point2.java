package app.construction;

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
}
