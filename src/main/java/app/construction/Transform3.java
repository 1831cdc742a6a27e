package app.construction;

import de.telnetec.math.Vec;

import java.awt.Point;

/**
 * The coordinate system of the Euclidean view: it maps world points (homogeneous Vec) to screen
 * pixels and back. The world's y runs down the screen, as in the other ports (the user's y is its
 * negative, see CindyDrawApi). The world origin lies at the pixel origin, and one world unit is
 * scale pixels long: screen x = origin.x + scale·x, screen y = origin.y + scale·y.
 * <p>
 * As the view's DragTool it also turns mouse positions into world points; with snapping on,
 * mouse positions given in whole pixels are moved to the nearest grid point.
 */
public class Transform3 extends DragTool {

    /** Pixels per world unit. */
    public double scale = 1.0;

    /** Pixel position of the world origin. */
    public Point origin = new Point();

    /**
     * Mesh density: the mesh step is 10^-precision world units (0 gives 1, 1 gives 0.1, -1
     * gives 10). It takes effect with the next updateMatrix.
     */
    public int precision = 0;

    /** The mesh step in world units, from precision; set by updateMatrix. */
    public double baseScale = 1.0;

    /** World to screen as a projective matrix; set by updateMatrix. */
    public Matrix3 matrix = new Matrix3();

    private boolean snapping = false;
    private boolean meshing = false;

    public Transform3() {
        updateMatrix();
    }

    /**
     * Recomputes matrix from scale and origin, and baseScale from precision. Call it after
     * changing these fields directly.
     */
    public void updateMatrix() {
        baseScale = Math.pow(10, -precision);
        matrix.set(scale, 0, 0, 0, origin.x, 0,
                0, 0, scale, 0, origin.y, 0,
                0, 0, 0, 0, 1, 0);
    }

    /**
     * Puts the world origin at the pixel (x, y) and makes one world unit zoom pixels long.
     */
    public void zoomAt(int x, int y, double zoom) {
        origin.setLocation(x, y);
        scale = zoom;
        updateMatrix();
    }

    public void setScale(double s) {
        scale = s;
        updateMatrix();
    }

    /** Moves the world origin to the pixel column x; the fraction is cut off. */
    public void setOriginX(double x) {
        origin.x = (int) x;
        updateMatrix();
    }

    /** Moves the world origin to the pixel row y; the fraction is cut off. */
    public void setOriginY(double y) {
        origin.y = (int) y;
        updateMatrix();
    }

    /**
     * Whether mouse positions in whole pixels (dragTo(int, int, Vec)) snap to the grid.
     */
    public void setSnapping(boolean snap) {
        snapping = snap;
    }

    /**
     * Whether the rectangular mesh is shown. Snapping then goes to the mesh, whose step
     * (baseScale) follows precision; otherwise to whole world units, the steps of the axes.
     */
    public void setMeshing(boolean mesh) {
        meshing = mesh;
    }

    /**
     * The exact world point under the screen position (x, y), as (x, y, 1).
     */
    public void dragTo(double x, double y, Vec v) {
        v.assign((x - origin.x) / scale, (y - origin.y) / scale, 1);
    }

    /**
     * The world point under the pixel (x, y); with snapping on it is moved to the nearest grid
     * point.
     */
    public void dragTo(int x, int y, Vec v) {
        dragTo((double) x, (double) y, v);
        if (snapping) {
            double step = meshing ? baseScale : 1.0;
            v.assign(Math.round(v.xr / step) * step, Math.round(v.yr / step) * step, 1);
        }
    }

    /**
     * The exact world point under the pixel p.
     */
    public void dragToPoint(Point p, Vec v) {
        dragTo((double) p.x, (double) p.y, v);
    }

    /**
     * The screen position of the world point v, from the real part of its dehomogenized
     * coordinates. Returns false where v is not a real point; a point at infinity has no
     * position, and p is then left as it was.
     */
    public boolean applyDrag(Vec v, DoublePoint p) {
        if (v.isAtInfinity()) {
            return false;
        }
        // x/z and y/z as complex quotients, of which only the real parts are used.
        double d = v.zr * v.zr + v.zi * v.zi;
        double x = (v.xr * v.zr + v.xi * v.zi) / d;
        double y = (v.yr * v.zr + v.yi * v.zi) / d;
        p.setLocation(origin.x + scale * x, origin.y + scale * y);
        return v.isReal();
    }
}
