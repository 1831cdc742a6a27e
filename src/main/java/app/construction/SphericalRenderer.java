package app.construction;

import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;

import java.awt.Graphics;

/**
 * The renderer of the spherical view. It draws like the plain one, but a line between two
 * points is the shorter great-circle arc between them, and a whole line is its great circle;
 * both are sampled and drawn through the sphere's mapping, the parts on the back of the sphere
 * included (the port mirrors the scene for them).
 */
public class SphericalRenderer extends ElementPainter {

    private static final int SAMPLES = 48;

    private final SphericalPort port;
    private final Vec a = new Vec();
    private final Vec b = new Vec();
    private final Vec w = new Vec();
    private final DoublePoint p = new DoublePoint();
    private final DoublePoint q = new DoublePoint();

    public SphericalRenderer(SphericalPort port) {
        super(port);
        this.port = port;
    }

    public void drawLine(Vec v1, Vec v2, Graphics g, boolean continuation) {
        a.assign(v1);
        transform.toOrigin(a);
        b.assign(v2);
        transform.toOrigin(b);
        unit(a);
        unit(b);
        // the shorter arc: both ends on the same side
        if (a.xr * b.xr + a.yr * b.yr + a.zr * b.zr < 0) {
            b.assign(-b.xr, -b.yr, -b.zr);
        }
        g.setColor(style.blendWithFill(port.viewSet.background));
        int width = (int) (2.0 * style.getDashLength() - 1.0);
        for (int i = 0; i <= SAMPLES; i++) {
            double t = (double) i / SAMPLES;
            w.assign((1 - t) * a.xr + t * b.xr, (1 - t) * a.yr + t * b.yr, (1 - t) * a.zr + t * b.zr);
            step(g, i, width);
        }
    }

    /**
     * The great circle of the line l: the points x with l.x = 0.
     */
    public void drawCross(Vec l, Graphics g) {
        a.assign(l);
        transform.offsetPoint(a);
        unit(a);
        // two unit vectors perpendicular to the line's normal and to each other
        if (Math.abs(a.xr) < 0.9) {
            b.assign(1, 0, 0);
        } else {
            b.assign(0, 1, 0);
        }
        Vec u = new Vec().cross(a, b);
        unit(u);
        Vec v = new Vec().cross(a, u);
        unit(v);
        g.setColor(style.blendWithFill(port.viewSet.background));
        int width = (int) (2.0 * style.getDashLength() - 1.0);
        for (int i = 0; i <= 2 * SAMPLES; i++) {
            double t = Math.PI * i / SAMPLES;
            w.assign(Math.cos(t) * u.xr + Math.sin(t) * v.xr, Math.cos(t) * u.yr + Math.sin(t) * v.yr,
                    Math.cos(t) * u.zr + Math.sin(t) * v.zr);
            step(g, i, width);
        }
    }

    /** Draws the piece from the previous sample to w; the first sample only moves there. */
    private void step(Graphics g, int i, int width) {
        port.persistence.applyDrag(w, q);
        if (i > 0) {
            Painter.drawSegment(g, p, q, width, false, false);
        }
        p.setLocation(q);
    }

    private static void unit(Vec v) {
        double n = Math.sqrt(v.xr * v.xr + v.yr * v.yr + v.zr * v.zr);
        if (n > 0) {
            v.assign(v.xr / n, v.yr / n, v.zr / n);
        }
    }
}
