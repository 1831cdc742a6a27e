package app.construction;

/**
 * Static helpers on screen points.
 */
public final class GeometryUtil {

    private GeometryUtil() {
    }

    /**
     * Sets result to the midpoint of a and b; result may be a or b.
     */
    public static void setMidpoint(DoublePoint result, DoublePoint a, DoublePoint b) {
        result.setLocation((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
    }

    /**
     * Half the distance between a and b: the radius of the circle with diameter ab.
     */
    public static double halfDistance(DoublePoint a, DoublePoint b) {
        return a.distance(b) / 2;
    }
}
