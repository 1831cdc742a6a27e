package app.construction;

import de.telnetec.math.Vec;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

/**
 * The sphere of the spherical view and its mapping between world points and the screen. A world
 * point (a homogeneous vector) is zoomed by dividing x and y by scale, turned into view
 * directions by the projection, normalized, and drawn orthographically: view (x, y, z) lies at
 * center + radius * (x, y), z > 0 facing the viewer. The opposite direction stands for the same
 * point; the port draws its scene once more mirrored through the center for it.
 * <p>
 * As the port's layer it draws the world's equator, the great circle z = 0, as a guide: its back
 * half faintly beneath the elements, its front half above them.
 */
public class SphereModel extends DragTool implements Layer {

    /** Screen center of the sphere. */
    public Point center = new Point(200, 200);

    /** Screen radius of the sphere in pixels. */
    public int radius = 150;

    /** Zoom: world x and y are divided by it. */
    public double scale;

    /** 1 / scale. */
    public double inverseScale;

    /** The rotation of the sphere. */
    public Projection projection = new Projection();

    private final Vec view = new Vec();
    private final DoublePoint a = new DoublePoint();
    private final DoublePoint b = new DoublePoint();

    public SphereModel(double scale) {
        this.scale = scale;
        this.inverseScale = 1.0 / scale;
    }

    /**
     * The view direction of a world point into view, normalized to length 1; false for the zero
     * vector.
     */
    private boolean toView(Vec v, Vec result) {
        result.assign(v);
        result.xr *= inverseScale;
        result.xi *= inverseScale;
        result.yr *= inverseScale;
        result.yi *= inverseScale;
        projection.transform(result, result);
        double n = Math.sqrt(result.xr * result.xr + result.yr * result.yr + result.zr * result.zr);
        if (n == 0) {
            return false;
        }
        result.assign(result.xr / n, result.yr / n, result.zr / n);
        return true;
    }

    /**
     * The screen position of a world point; false if it has none (zero or not real).
     */
    public boolean applyDrag(Vec v, DoublePoint p) {
        if (!toView(v, view)) {
            return false;
        }
        p.setLocation(center.x + radius * view.xr, center.y + radius * view.yr);
        return v.isReal();
    }

    /**
     * The world point under the screen position (x, y) on the front of the sphere; a position
     * outside the disc gives the point on its rim.
     */
    public void dragTo(double x, double y, Vec v) {
        double ux = (x - center.x) / radius;
        double uy = (y - center.y) / radius;
        double d = ux * ux + uy * uy;
        double uz = 0;
        if (d > 1) {
            d = Math.sqrt(d);
            ux /= d;
            uy /= d;
        } else {
            uz = Math.sqrt(1 - d);
        }
        v.assign(ux, uy, uz);
        projection.apply(v, v);
        v.assign(v.xr * scale, v.yr * scale, v.zr);
    }

    public void dragToPoint(Point p, Vec v) {
        dragTo((double) p.x, (double) p.y, v);
    }

    /** The back half of the equator, dashed and faint. */
    public void drawBackground(Graphics2D g, ViewPort port) {
        drawEquator(g, port, false);
    }

    /** The front half of the equator, thin and light. */
    public void draw(Graphics2D g, ViewPort port) {
        drawEquator(g, port, true);
    }

    private void drawEquator(Graphics2D g, ViewPort port, boolean front) {
        Stroke old = g.getStroke();
        Color c = port.viewSet == null ? Color.lightGray : port.viewSet.blendBlackToBackground(front ? 0.25 : 0.12);
        g.setColor(c);
        g.setStroke(front ? new BasicStroke(1f)
                : new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {3f, 4f}, 0f));
        Vec w = new Vec();
        boolean started = false;
        for (int i = 0; i <= 72; i++) {
            double t = Math.PI * 2 * i / 72;
            // the zoom leaves the plane z = 0 of the world in place
            w.assign(Math.cos(t), Math.sin(t), 0);
            toView(w, view);
            boolean shown = front ? view.zr >= 0 : view.zr < 0;
            b.setLocation(center.x + radius * view.xr, center.y + radius * view.yr);
            if (shown && started) {
                g.drawLine((int) a.getX(), (int) a.getY(), (int) b.getX(), (int) b.getY());
            }
            a.setLocation(b);
            started = shown;
        }
        g.setStroke(old);
    }
}
