package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;

/**
 * Dragger that maps the drag path onto the sphere of a
 * {@link SphericalPort}.
 */
public class SphericalDragger extends LocusGraphic {

    /** Transform that rotates points onto the sphere. */
    private Projection t_g = new Projection();
    /** Screen center of the sphere. */
    private int xm, ym;
    /** Radius of the sphere. */
    private double r;
    /** Scaling factor applied to each point after rotation. */
    private double s = 1.0;
    /** Temporary vectors used to avoid allocation during drags. */
    private Vec o, n;
    /** Previous and current dragged positions on screen. */
    private DoublePoint start, end;
    /** Previous and current target points on screen. */
    private DoublePoint startTarget, endTarget;
    /** Scratch vector for sphere coordinates. */
    private Vec k;
    /** Whether the port's polarity differs from the element's. */
    private boolean polar = false;

    /**
     * Instantiate a dragger for the given element/port.
     *
     * <p>The internal transformations and temporary state are initialized
     * from the attached {@link SphericalPort}.</p>
     *
     * @param owner element to drag
     * @param port  spherical port of the element
     */
    public SphericalDragger(PGElement owner, ViewPort port) {
        super(owner, port);

        o = new Vec();
        n = new Vec();

        start = new DoublePoint();
        end = new DoublePoint();
        startTarget = new DoublePoint();
        endTarget = new DoublePoint();
        k = new Vec();

        // The port must be a SphericalPort, or these casts throw ClassCastException.
        t_g.set(((SphericalPort) port).sphere.projection);
        xm = ((SphericalPort) port).sphere.center.x;
        ym = ((SphericalPort) port).sphere.center.y;
        r = ((SphericalPort) port).sphere.radius;
        s = ((SphericalPort) port).sphere.scale;

        // The owner must be a Line; polar is true when exactly one of port and element is polar,
        // and refresh does not recompute it.
        polar = port.isPolar() != ((Line )owner).polarMode;
    }

    public void refresh() {
        super.refresh();
        // Re-reads the sphere so later drags use its current rotation, center, radius and scale.
        t_g.set(((SphericalPort) canvas).sphere.projection);
        xm = ((SphericalPort) canvas).sphere.center.x;
        ym = ((SphericalPort) canvas).sphere.center.y;
        r = ((SphericalPort) canvas).sphere.radius;
        s = ((SphericalPort) canvas).sphere.scale;
    }

    /**
     * Transform the mouse path onto the sphere.
     *
     * <p>The method reuses vectors in order to be efficient in an inner
     * loop.  Each point is lifted onto the sphere, rotated and mapped back
     * to the screen.</p>
     */
    public void computePoints() {
        SphericalPort pp = (SphericalPort) this.canvas;
        for (int i = 0; i < pointCount + 1; i++) {
            // At most 999 entries, indices 0 to 998, are transformed, even if max is larger.
            if (i >= 999)
                break;
            double tx = (double) (xCoords[i] - xm) / r;
            double ty = (double) (yCoords[i] - ym) / r;
            // Offsets are scaled to the unit sphere: a point half a radius right of center gives
            // tx 0.5, ty 0 and tz sqrt(0.75), about 0.866.
            double tz = (1 - tx * tx - ty * ty);
            // A point outside the disk would need the root of a negative number, so it is pinned
            // to the rim with tz 0.
            if (tz > 0) {
                tz = (Math.sqrt(tz));
            } else {
                tz = 0;
            }
            o.assign(tx, ty, tz);
            t_g.apply(o, k);
            k.xr *= s;
            k.yr *= s;
            k.xi *= s;
            k.yi *= s;
            pp.sphere.applyDrag(k, unusedPoint);
            // The path is overwritten in place with the transformed screen positions.
            xCoords[i] = unusedPoint.getX();
            yCoords[i] = unusedPoint.getY();
        }
    }

    /** Use a simple area budget for acceleration on the sphere. */
    public int getMaxIterations() {
        int mindist = ((SphericalPort) canvas)
                .sphere.radius;
        // Radius 100 gives 100*100*0.3 = 3000, truncated to int.
        double budget = mindist * mindist * 0.3;
        return (int) budget;
    }

    /**
     * Adapt the current step based on the distances between the previous
     * and current positions of the last movement.
     */
    public void adjustStep() {
        if (!polar) {
            super.adjustStep();
        } else {
            SphericalPort pp = (SphericalPort) this.canvas;

            double a = pp.sphere.center.x;
            double b = pp.sphere.center.y;
            // This local r is the current sphere radius and hides the field.
            double r = pp.sphere.radius;

            double dx = start.getX();
            double dy = start.getY();
            double ex = end.getX();
            double ey = end.getY();

            dx -= a;
            dy -= b;
            ex -= a;
            ey -= b;

            // For points inside the disk both vectors have length r, so |o x n|/r is r times the
            // sine of the angle between them, in screen units. A point outside the disk makes the
            // root NaN; every comparison below is then false, and step is left unchanged.
            o.assign(dx, dy, Math.sqrt(r * r - dx * dx - dy * dy));
            n.assign(ex, ey, Math.sqrt(r * r - ex * ex - ey * ey));

            o.cross(n);
            double diff = (Math.sqrt(o.normSquared()) / r);

            dx = startTarget.getX();
            dy = startTarget.getY();
            ex = endTarget.getX();
            ey = endTarget.getY();
            dx -= a;
            dy -= b;
            ex -= a;
            ey -= b;
            o.assign(dx, dy, Math.sqrt(r * r - dx * dx - dy * dy));
            n.assign(ex, ey, Math.sqrt(r * r - ex * ex - ey * ey));
            o.cross(n);
            double diff2 = (Math.sqrt(o.normSquared()) / r);

            // Step grows only when both the dragged and the target movements are small, and
            // shrinks if either one is large.
            if (diff < errorLow && diff2 < errorLow) {
                stepSize *= growFactor;
            } else if (diff > speedLimitLow || diff2 > speedLimitLow) {
                stepSize /= shrinkFactor;
            }
        }
    }

    /**
     * Choose acceleration parameters depending on the polar flag.
     */
    public void setDraftParams() {
        // Equal thresholds leave no band in which step stays unchanged; in the other branch,
        // movements between 1 and 10 leave step as it is.
        if (polar) {
            speedLimitHigh = 100;
            speedLimitLow = 14;
            errorLow = 14;
            errorHigh = 10;
            growFactor = 1.5;
            shrinkFactor = 4;
        } else {
            speedLimitHigh = 100;
            speedLimitLow = 10;
            errorLow = 1;
            errorHigh = 10;
            growFactor = 1.2;
            shrinkFactor = 4;
        }
    }

    public void addEvolutePoint(DoublePoint d, double budget) {
        // The previous end becomes start before the new end is computed, so adjust always compares
        // the last two updates.
        start.setLocation(end);
        startTarget.setLocation(endTarget);
        evaluationFlag = 0;
        // end is refreshed only in polar mode, the only mode in which adjust reads it.
        if (polar) {
            evaluationFlag = locus.step(0.000001, evoluteCurvePoint);
            evolutePoint.cross(evoluteCurvePoint);
            canvas.persistence.applyDrag(evoluteCurvePoint, end);
        }
        canvas.persistence.applyDrag(evolutePoint, d);
        // endTarget is copied after d is filled, so it holds this update's screen position.
        endTarget.setLocation(d);
    }
}
