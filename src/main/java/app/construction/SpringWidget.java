package app.construction;

import java.awt.Graphics;

/**
 * Draws the segment of a physics spring as a coil: a zigzag between the two end points of its
 * parent (points 1 and 2 of the ConstructionContext it is placed on). Clicks on the coil are
 * taken by it.
 */
public class SpringWidget extends Widget {

    /** Number of zigzag corners along the spring. */
    private static final int COILS = 12;

    /** Distance of the corners from the axis, in pixels. */
    private static final int WIDTH = 5;

    private int[] xs = new int[COILS + 2];
    private int[] ys = new int[COILS + 2];
    private boolean valid = false;

    /**
     * Takes the end points from the parent again; the coil keeps its number of corners, so it
     * stretches and squeezes with the spring.
     */
    public void refresh() {
        if (!(parent instanceof ConstructionContext)) {
            valid = false;
            return;
        }
        ConstructionContext ctx = (ConstructionContext) parent;
        DoublePoint a = ctx.getPoint(1);
        DoublePoint b = ctx.getPoint(2);
        double dx = b.getX() - a.getX();
        double dy = b.getY() - a.getY();
        double length = Math.sqrt(dx * dx + dy * dy);
        // unit normal of the axis
        double nx = length == 0 ? 0 : -dy / length;
        double ny = length == 0 ? 0 : dx / length;
        xs[0] = (int) a.getX();
        ys[0] = (int) a.getY();
        for (int i = 1; i <= COILS; i++) {
            double t = (i - 0.5) / COILS;
            int side = (i % 2 == 0) ? -WIDTH : WIDTH;
            xs[i] = (int) (a.getX() + t * dx + side * nx);
            ys[i] = (int) (a.getY() + t * dy + side * ny);
        }
        xs[COILS + 1] = (int) b.getX();
        ys[COILS + 1] = (int) b.getY();
        valid = true;
    }

    public void paint(Graphics g) {
        if (!valid)
            return;
        ConstructionContext ctx = (ConstructionContext) parent;
        g.setColor(ctx.getStyle().getAWTColor());
        g.drawPolyline(xs, ys, xs.length);
    }

    /**
     * Hit when (x, y) lies within the width of the coil of one of its pieces.
     */
    public boolean isHit(int x, int y) {
        if (!valid)
            return false;
        for (int i = 0; i + 1 < xs.length; i++) {
            if (distanceToPiece(x, y, xs[i], ys[i], xs[i + 1], ys[i + 1]) <= WIDTH)
                return true;
        }
        return false;
    }

    public boolean handleClick(int xp, int yp) {
        return isHit(xp, yp);
    }

    private static double distanceToPiece(int x, int y, int x1, int y1, int x2, int y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double l2 = dx * dx + dy * dy;
        double t = l2 == 0 ? 0 : ((x - x1) * dx + (y - y1) * dy) / l2;
        t = Math.max(0, Math.min(1, t));
        double px = x1 + t * dx - x;
        double py = y1 + t * dy - y;
        return Math.sqrt(px * px + py * py);
    }
}
