package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

/**
 * View of an IFS element: the sample points of its attractor, drawn as single pixels. The points
 * are projected into polygon (used only as a list of screen points), each in the colour the
 * element's gradient gives it, or else in the element's colour. Subclasses restrict where a
 * point may be drawn by overriding highlightNear.
 */
public class IFSView extends ElementView {

    public IFSElement ifs;

    /** Number of samples in polygon. */
    public int sampleCount;

    /** Scratch screen point. */
    public Point point = new Point();

    /** The projected samples. */
    public Polygon polygon = new Polygon();

    /** Sample index of each point in polygon. */
    private int[] sampleIndex = new int[0];

    /** The graphics the current paint draws into. */
    public Graphics graphics;

    public IFSView(PGElement element, ViewPort canvas) {
        super(element, canvas);
        ifs = (IFSElement) element;
    }

    public int getZOrder() {
        return 1;
    }

    /**
     * Projects the current samples again; a sample the port cannot show is left out.
     */
    public void buildShape() {
        enabled = element.visible && (element.selectable || canvas.dirty);
        sampleCount = ifs.sampleCount;
        polygon.reset();
        sampleIndex = new int[ifs.points.length];
        for (int i = 0; i < sampleCount && i < ifs.points.length; i++) {
            if (ifs.points[i] != null && canvas.persistence.updatePoint(ifs.points[i], point)) {
                sampleIndex[polygon.npoints] = i;
                polygon.addPoint(point.x, point.y);
            }
        }
    }

    public void paint(Graphics2D g) {
        if (!enabled || !(isSelected() || isBeyondLimit())) {
            return;
        }
        graphics = g;
        Color base = getFillColor();
        for (int i = 0; i < polygon.npoints; i++) {
            int s = sampleIndex[i];
            Color c = s < ifs.gradientColors.length && ifs.gradientColors[s] != null
                    ? ifs.gradientColors[s] : base;
            g.setColor(c);
            point.setLocation(polygon.xpoints[i], polygon.ypoints[i]);
            highlightNear(c, point);
        }
        graphics = null;
    }

    /**
     * Draws the sample at p as one pixel in the current colour of graphics.
     */
    public void highlightNear(Color col, Point p) {
        graphics.drawLine(p.x, p.y, p.x, p.y);
    }

    /**
     * Hit when a sample lies within 3 pixels of (x, y).
     */
    public boolean hitTest(int x, int y) {
        if (!enabled || element.getAppearance().visibility <= canvas.step) {
            return false;
        }
        for (int i = 0; i < polygon.npoints; i++) {
            int dx = polygon.xpoints[i] - x;
            int dy = polygon.ypoints[i] - y;
            if (dx * dx + dy * dy <= 9) {
                return true;
            }
        }
        return false;
    }
}
