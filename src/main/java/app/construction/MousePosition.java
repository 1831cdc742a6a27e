package app.construction;

import de.telnetec.math.Vec;

/**
 * The last mouse position over a view of a document, in homogeneous coordinates, as the input
 * listener records it (Document.lastMouse). The scripts read it as the list [x, y].
 */
public class MousePosition {

    public Vec position = new Vec();

    public void set(Vec where) {
        position.assign(where);
    }

    /**
     * The position as the script list [x, y] (real parts, z divided out).
     */
    public Element getVector() {
        Vec v = new Vec();
        v.assign(position);
        v.dehomogenize();
        return Matrix2.pair(v.xr, -v.yr);
    }
}
