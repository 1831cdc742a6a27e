package app.construction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * Static drawing primitives the element views share: lines, polylines, circles and arrow heads,
 * drawn into a Java2D graphics. Segments take a width in pixels; polylines, outlines and
 * circles take a size level as the line size of a style does, drawn 2 * size - 1 pixels wide,
 * so that one level more shows a rim of a pixel on either side. Widths below 1 are drawn 1
 * pixel wide. The background colour set by setBackground edges the core of two-tone strokes.
 */
public final class Painter {

    /** Length in pixels of the dashes of a dashed stroke. */
    private static final float DASH = 6f;

    private static Color background = Color.white;

    private Painter() {
    }

    /**
     * The colour that two-tone strokes use for their inner line.
     */
    public static void setBackground(Color c) {
        if (c != null) {
            background = c;
        }
    }

    private static Stroke stroke(double width, boolean dashed) {
        float w = (float) Math.max(1.0, width);
        if (dashed) {
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f,
                    new float[] {DASH + w, DASH + w}, 0f);
        }
        return new BasicStroke(w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    }

    /**
     * Draws the segment from a to b, width pixels wide and dashed if asked. With inner set, only
     * a core of a third of the width is drawn in the current colour, edged on both sides by a
     * pixel of the background colour, over what is already there: a stroke drawn first at full
     * width and then with inner in another colour looks two-toned.
     */
    public static void drawSegment(Graphics g, DoublePoint a, DoublePoint b, int width, boolean dashed,
            boolean inner) {
        Graphics2D g2 = (Graphics2D) g;
        Stroke old = g2.getStroke();
        Line2D line = new Line2D.Double(a.getX(), a.getY(), b.getX(), b.getY());
        if (inner) {
            int core = Math.max(1, width / 3);
            if (width >= 5) {
                Color c = g2.getColor();
                g2.setColor(background);
                g2.setStroke(stroke(core + 2, dashed));
                g2.draw(line);
                g2.setColor(c);
            }
            g2.setStroke(stroke(core, dashed));
        } else {
            g2.setStroke(stroke(width, dashed));
        }
        g2.draw(line);
        g2.setStroke(old);
    }

    /**
     * The halo of a selected segment: four pixels wider than the stroke it lies under, so a rim of
     * two pixels shows on either side.
     */
    public static void drawPlainLine(Graphics g, DoublePoint a, DoublePoint b, int width, boolean dashed) {
        Graphics2D g2 = (Graphics2D) g;
        Stroke old = g2.getStroke();
        g2.setStroke(stroke(width + 4, dashed));
        g2.draw(new Line2D.Double(a.getX(), a.getY(), b.getX(), b.getY()));
        g2.setStroke(old);
    }

    /**
     * Closed outline of the first n corners, of the given size level.
     */
    public static void drawPolygonOutline(Graphics2D g, int[] xs, int[] ys, int n, int size) {
        if (n < 2) {
            return;
        }
        Stroke old = g.getStroke();
        g.setStroke(stroke(2 * size - 1, false));
        g.drawPolygon(xs, ys, n);
        g.setStroke(old);
    }

    /**
     * Open polyline through the first n points, of the given size level. A single point is drawn
     * as a dot of that width.
     */
    public static void fillPolygon(Graphics g, int[] xs, int[] ys, int n, int size) {
        if (n <= 0) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        if (n == 1) {
            int r = Math.max(1, 2 * size - 1);
            g2.fillOval(xs[0] - r / 2, ys[0] - r / 2, r, r);
            return;
        }
        Stroke old = g2.getStroke();
        g2.setStroke(stroke(2 * size - 1, false));
        g2.drawPolyline(xs, ys, n);
        g2.setStroke(old);
    }

    /**
     * Fills the polygon of the first n corners.
     */
    public static void drawPolygon(Graphics g, int[] xs, int[] ys, int n) {
        if (n > 2) {
            g.fillPolygon(xs, ys, n);
        }
    }

    /**
     * Outline of the circle with radius r around (cx, cy), of the given size level. Note the
     * order: the radius comes first.
     */
    public static void drawCircle(Graphics g, double r, double cx, double cy, int size) {
        Graphics2D g2 = (Graphics2D) g;
        Stroke old = g2.getStroke();
        g2.setStroke(stroke(2 * size - 1, false));
        g2.draw(new Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r));
        g2.setStroke(old);
    }

    /**
     * Fills the disc with radius r around (cx, cy); the radius comes first, as in drawCircle.
     */
    public static void fillCircle(Graphics g, double r, double cx, double cy) {
        ((Graphics2D) g).fill(new Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r));
    }

    /**
     * Closed outline through the first n points given in double coordinates.
     */
    public static void drawPolygonCoords(Graphics g, double[] x, double[] y, int n) {
        if (n < 2) {
            return;
        }
        GeneralPath path = new GeneralPath();
        path.moveTo((float) x[0], (float) y[0]);
        for (int i = 1; i < n; i++) {
            path.lineTo((float) x[i], (float) y[i]);
        }
        path.closePath();
        ((Graphics2D) g).draw(path);
    }

    /**
     * An arrow head with its tip at a, given in screen coordinates: b and c are the corners of
     * the head at its base, on either side of the axis point f; d and e lie further back, beside
     * c and b. Style 0 draws nothing, 1 the two open strokes a-b and a-c, 2 the filled triangle
     * a-b-c, 3 the filled head notched at f, and any other style the long filled head a-b-e-d-c.
     */
    public static void drawArrowHead(int style, Graphics g, double ax, double ay, double fx, double fy,
            double bx, double by, double cx, double cy, double dx, double dy, double ex, double ey,
            int lineSize) {
        if (style == 0) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        Stroke old = g2.getStroke();
        g2.setStroke(stroke(lineSize, false));
        if (style == 1) {
            g2.draw(new Line2D.Double(ax, ay, bx, by));
            g2.draw(new Line2D.Double(ax, ay, cx, cy));
        } else {
            GeneralPath head = new GeneralPath();
            head.moveTo((float) ax, (float) ay);
            if (style == 2) {
                head.lineTo((float) bx, (float) by);
                head.lineTo((float) cx, (float) cy);
            } else if (style == 3) {
                head.lineTo((float) bx, (float) by);
                head.lineTo((float) fx, (float) fy);
                head.lineTo((float) cx, (float) cy);
            } else {
                head.lineTo((float) bx, (float) by);
                head.lineTo((float) ex, (float) ey);
                head.lineTo((float) dx, (float) dy);
                head.lineTo((float) cx, (float) cy);
            }
            head.closePath();
            g2.fill(head);
            g2.draw(head);
        }
        g2.setStroke(old);
    }
}
