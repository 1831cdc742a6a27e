package app.construction;

import java.awt.geom.Point2D;

/**
 * A point with double coordinates, mostly a position on the screen (x to the right, y
 * downward) or a 2-D offset between two such positions. It is a Point2D.Double, so it can be
 * handed to Java2D directly and has its x, y fields, getX/getY and setLocation.
 */
public class DoublePoint extends Point2D.Double {

    public DoublePoint() {
    }

    public DoublePoint(double x, double y) {
        super(x, y);
    }

    /** Takes over the coordinates of p. */
    public void set(Point2D p) {
        setLocation(p);
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    /**
     * Moves the point by (dx, dy).
     */
    public void translate(double dx, double dy) {
        x += dx;
        y += dy;
    }

    /**
     * Moves the point by the offset d.
     */
    public void translate(DoublePoint d) {
        translate(d.x, d.y);
    }

    /**
     * Turns the point about (0, 0) by angle (radians) as the world turns on the screen: where y
     * grows downward, a positive angle turns counterclockwise (so a screen preview turns the way
     * the construction does, as in DefinePolygonPP).
     */
    public void rotate(double angle) {
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        double nx = x * c + y * s;
        double ny = -x * s + y * c;
        x = nx;
        y = ny;
    }

    /**
     * The distance from (0, 0).
     */
    public double length() {
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Multiplies both coordinates by factor, in place.
     * @return this point
     */
    public DoublePoint scale(double factor) {
        x *= factor;
        y *= factor;
        return this;
    }
}
