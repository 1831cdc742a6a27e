package app.construction;

import de.telnetec.math.Vec;

import java.awt.Point;

/**
 * The mapping of a port without geometry, such as the text port: world coordinates are the
 * pixel coordinates, so a screen position (x, y) is the point (x, y, 1).
 */
public class DragPersistence extends DragTool {

    public void dragTo(double x, double y, Vec derivedPoints) {
        derivedPoints.assign(x, y, 1.0);
    }

    public void dragToPoint(Point p, Vec derivedPoints) {
        derivedPoints.assign(p.x, p.y, 1.0);
    }

    /**
     * The screen position of a point; false for a point at infinity, which leaves position as it
     * was.
     */
    public boolean applyDrag(Vec derivedPoints, DoublePoint position) {
        if (derivedPoints.zr == 0.0) {
            return false;
        }
        position.setLocation(derivedPoints.xr / derivedPoints.zr, derivedPoints.yr / derivedPoints.zr);
        return true;
    }
}
