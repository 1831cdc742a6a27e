package app.construction;

import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Layer that marks the angle between two lines while a mode waits for the second one (angles,
 * angle bisectors, angle marks, rotations). computeOrientation takes the two lines and the world
 * positions where they were picked and tells whether going from the first pick to the second turns
 * clockwise about the meet of the lines; draw shows that turn as an arc with an arrow head.
 */
public class AngleHint implements Layer {

    /** Radius of the arc in pixels. */
    public static final int RADIUS = 24;

    private boolean active = true;
    private boolean valid = false;
    private int sign = 0;

    /** The meet of the two lines and the two picked positions, dehomogenized. */
    private double meetX, meetY, firstX, firstY, secondX, secondY;

    private DoublePoint screen = new DoublePoint();

    /**
     * An inactive hint draws nothing.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Returns 1 when the turn from firstPos to secondPos about the meet of the lines is clockwise,
     * -1 when it is counterclockwise, and 0 when the lines are parallel or a position lies at
     * infinity; 0 also keeps the hint from drawing.
     */
    public int computeOrientation(ViewPort view, PointConstruction first, PointConstruction second,
            Vec firstPos, Vec secondPos) {
        Vec a = first.coordinates;
        Vec b = second.coordinates;
        // The meet of two lines is the cross product of their homogeneous coordinates.
        double mx = a.yr * b.zr - a.zr * b.yr;
        double my = a.zr * b.xr - a.xr * b.zr;
        double mz = a.xr * b.yr - a.yr * b.xr;
        valid = Math.abs(mz) > 1e-12 && Math.abs(firstPos.zr) > 1e-12
                && Math.abs(secondPos.zr) > 1e-12;
        if (!valid) {
            sign = 0;
            return sign;
        }
        meetX = mx / mz;
        meetY = my / mz;
        firstX = firstPos.xr / firstPos.zr;
        firstY = firstPos.yr / firstPos.zr;
        secondX = secondPos.xr / secondPos.zr;
        secondY = secondPos.yr / secondPos.zr;
        double turn = (firstX - meetX) * (secondY - meetY) - (firstY - meetY) * (secondX - meetX);
        sign = turn < 0 ? 1 : -1;
        return sign;
    }

    public int getSign() {
        return sign;
    }

    public void drawBackground(Graphics2D g, ViewPort view) {
    }

    /**
     * Draws the arc from the direction of the first pick to that of the second, in screen
     * coordinates, and an arrow head at its end.
     */
    public void draw(Graphics2D g, ViewPort view) {
        if (!active || !valid) {
            return;
        }
        if (!toScreen(view, meetX, meetY)) {
            return;
        }
        double cx = screen.getX(), cy = screen.getY();
        if (!toScreen(view, firstX, firstY)) {
            return;
        }
        // Screen y grows downwards, so the angles are taken with -dy to count counterclockwise.
        double start = Math.atan2(-(screen.getY() - cy), screen.getX() - cx);
        if (!toScreen(view, secondX, secondY)) {
            return;
        }
        double end = Math.atan2(-(screen.getY() - cy), screen.getX() - cx);
        double extent = end - start;
        while (extent > Math.PI) {
            extent -= 2 * Math.PI;
        }
        while (extent <= -Math.PI) {
            extent += 2 * Math.PI;
        }
        g.setColor(Color.red);
        g.drawArc((int) cx - RADIUS, (int) cy - RADIUS, 2 * RADIUS, 2 * RADIUS,
                (int) Math.round(Math.toDegrees(start)), (int) Math.round(Math.toDegrees(extent)));
        // The arrow head points along the arc at its end.
        double ex = cx + RADIUS * Math.cos(end);
        double ey = cy - RADIUS * Math.sin(end);
        double dir = end + (extent > 0 ? Math.PI / 2 : -Math.PI / 2);
        double tx = Math.cos(dir), ty = -Math.sin(dir);
        int[] xs = {(int) ex, (int) (ex - 6 * tx - 3 * ty), (int) (ex - 6 * tx + 3 * ty)};
        int[] ys = {(int) ey, (int) (ey - 6 * ty + 3 * tx), (int) (ey - 6 * ty - 3 * tx)};
        g.fillPolygon(xs, ys, 3);
    }

    private Vec world = new Vec();

    private boolean toScreen(ViewPort view, double x, double y) {
        world.assign(x, y, 1.0);
        return view.persistence.applyDrag(world, screen);
    }
}
