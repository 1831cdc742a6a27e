package app.construction;

/**
 * Samples the screen image of a great-circle arc of the sphere view. An angle a maps to
 * (centerX + radius * (axisY * sin(a) * depth - axisX * cos(a)),
 *  centerY + radius * (axisX * sin(a) * depth + axisY * cos(a))),
 * the outline of an ellipse whose minor axis is foreshortened by depth.
 */
public final class ArcMath {

    /** Number of points written by fillPoints: 40 segments. */
    private static final int POINTS = 41;

    private ArcMath() {
    }

    /**
     * Writes POINTS evenly spaced samples from angle start to angle end, both included, into xs
     * and ys, which must hold at least POINTS entries. Coordinates are rounded to whole pixels.
     */
    public static void fillPoints(double start, double end, int[] xs, int[] ys, double radius,
            double axisY, double depth, double axisX, int centerX, int centerY) {
        double step = (end - start) / (POINTS - 1);
        for (int i = 0; i < POINTS; i++) {
            double a = start + step * i;
            double s = Math.sin(a) * depth;
            double c = Math.cos(a);
            xs[i] = (int) Math.round(centerX + radius * (axisY * s - axisX * c));
            ys[i] = (int) Math.round(centerY + radius * (axisX * s + axisY * c));
        }
    }
}
