package app.construction;

import java.awt.Point;

/**
 * Placing text around the centre of a round menu. Angles are in degrees, counterclockwise from
 * the right; y points up.
 */
public class RadialLayout {

    /**
     * The point at the given angle and distance from the centre.
     */
    public static Point pointAt(double angle, int distance) {
        double a = Math.toRadians(angle);
        return new Point((int) Math.round(distance * Math.cos(a)),
                (int) Math.round(distance * Math.sin(a)));
    }

    /**
     * Where, within a text of the given width and ascent, the point lies that is placed on the
     * circle at the given angle: the middle of the side that faces the centre. Measured from the
     * start of the baseline, y up. A text at the top (90 degrees) is anchored at the middle of
     * its baseline, one on the right (0 degrees) at the middle of its left side.
     */
    public static Point textOffset(int width, int ascent, double angle) {
        double a = Math.toRadians(angle);
        return new Point((int) Math.round(width * (1 - Math.cos(a)) / 2),
                (int) Math.round(ascent * (1 - Math.sin(a)) / 2));
    }
}
