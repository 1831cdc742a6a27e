package app.construction;

import de.telnetec.math.Vec;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Graphics;

/**
 * The renderer of the hyperbolic view. It draws like the plain one, but a line between two
 * points is the geodesic between them, and a whole line is the geodesic across the disk. World
 * points lie in the Klein model, where geodesics are straight chords; they are sampled there
 * and drawn through the port's Poincare mapping, which bends them into arcs.
 */
public class HyperbolicPainter extends ElementPainter {

    private static final int SAMPLES = 40;

    private final HyperbolicPort port;
    private final Vec a = new Vec();
    private final Vec b = new Vec();
    private final Vec w = new Vec();
    private final DoublePoint p = new DoublePoint();
    private final DoublePoint q = new DoublePoint();

    public HyperbolicPainter(HyperbolicPort port) {
        super(port);
        this.port = port;
    }

    public void drawLine(Vec v1, Vec v2, Graphics g, boolean continuation) {
        a.assign(v1);
        transform.toOrigin(a);
        b.assign(v2);
        transform.toOrigin(b);
        if (a.zr == 0 || b.zr == 0) {
            return;
        }
        chord(g, a.xr / a.zr, a.yr / a.zr, b.xr / b.zr, b.yr / b.zr);
    }

    /**
     * The geodesic of the line l: its chord between the two points where it meets the unit
     * circle. A line missing the disk draws nothing.
     */
    public void drawCross(Vec l, Graphics g) {
        a.assign(l);
        transform.offsetPoint(a);
        double nx = a.xr, ny = a.yr, c = a.zr;
        double nn = nx * nx + ny * ny;
        if (nn == 0 || c * c >= nn) {
            return;
        }
        // foot of the perpendicular from the center, and half the chord along the line
        double fx = -c * nx / nn, fy = -c * ny / nn;
        double h = Math.sqrt((nn - c * c) / nn) / Math.sqrt(nn);
        chord(g, fx - ny * h, fy + nx * h, fx + ny * h, fy - nx * h);
    }

    private void chord(Graphics g, double x0, double y0, double x1, double y1) {
        g.setColor(style.blendWithFill(port.viewSet.background));
        int width = (int) (2.0 * style.getDashLength() - 1.0);
        for (int i = 0; i <= SAMPLES; i++) {
            double t = (double) i / SAMPLES;
            w.assign((1 - t) * x0 + t * x1, (1 - t) * y0 + t * y1, 1);
            port.persistence.applyDrag(w, q);
            if (i > 0) {
                Painter.drawSegment(g, p, q, width, false, false);
            }
            p.setLocation(q);
        }
    }
}
