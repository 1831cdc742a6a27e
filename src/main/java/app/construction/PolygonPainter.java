package app.construction;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;

/**
 * Draws a polygon as a highlighter pen would: the path through its points as one broad stroke
 * with round ends and joins, in the current colour.
 */
public final class PolygonPainter {

    private PolygonPainter() {
    }

    /**
     * Strokes the open path through the points of p, width pixels wide. A single point gives a
     * round dot of that width.
     */
    public static void drawPolygon(Graphics2D g, Polygon p, int width) {
        if (p.npoints == 0) {
            return;
        }
        Stroke old = g.getStroke();
        g.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        if (p.npoints == 1) {
            g.drawLine(p.xpoints[0], p.ypoints[0], p.xpoints[0], p.ypoints[0]);
        } else {
            g.drawPolyline(p.xpoints, p.ypoints, p.npoints);
        }
        g.setStroke(old);
    }
}
