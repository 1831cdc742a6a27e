package app.construction;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * One stroke drawn with the pointer in a port: its points in the order drawn, and values that the
 * analysers attach to it under a name (for example "Center" or "Preselected").
 */
public class Hit {

    /** The port the stroke is drawn in. */
    public ViewPort view;

    private Vector points = new Vector();
    private Hashtable values = new Hashtable();

    public Hit(ViewPort view) {
        this.view = view;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void add(StrokePoint p) {
        points.addElement(p);
    }

    public int size() {
        return points.size();
    }

    public StrokePoint first() {
        return (StrokePoint) points.firstElement();
    }

    public StrokePoint lastPoint() {
        return (StrokePoint) points.lastElement();
    }

    /**
     * The i-th point as a vector.
     */
    public DoublePoint item(int i) {
        return ((StrokePoint) points.elementAt(i)).toVector();
    }

    public Iterator iterator() {
        return points.iterator();
    }

    /**
     * The arithmetic mean of the points; (0, 0) without points.
     */
    public DoublePoint getMean() {
        DoublePoint m = new DoublePoint();
        int n = points.size();
        if (n == 0) {
            return m;
        }
        double x = 0, y = 0;
        for (int i = 0; i < n; i++) {
            StrokePoint p = (StrokePoint) points.elementAt(i);
            x += p.getPosX();
            y += p.getPosY();
        }
        m.setLocation(x / n, y / n);
        return m;
    }

    /**
     * The center of the stroke as a curve: the midpoints of its segments weighted by their
     * lengths. A stroke without length has its mean as center.
     */
    public DoublePoint getCenter() {
        double x = 0, y = 0, total = 0;
        for (int i = 1; i < points.size(); i++) {
            StrokePoint a = (StrokePoint) points.elementAt(i - 1);
            StrokePoint b = (StrokePoint) points.elementAt(i);
            double len = Math.sqrt(a.distanceTo(b));
            x += len * (a.getPosX() + b.getPosX()) / 2;
            y += len * (a.getPosY() + b.getPosY()) / 2;
            total += len;
        }
        if (total == 0) {
            return getMean();
        }
        return new DoublePoint(x / total, y / total);
    }

    /**
     * Adds the points to path, relative to origin (the screen origin when null).
     */
    public void fillScribble(Scribble path, DoublePoint origin) {
        double ox = origin == null ? 0 : origin.getX();
        double oy = origin == null ? 0 : origin.getY();
        for (int i = 0; i < points.size(); i++) {
            StrokePoint p = (StrokePoint) points.elementAt(i);
            path.addPoint(new DoublePoint(p.getPosX() - ox, p.getPosY() - oy));
        }
    }

    /**
     * Returns the points to their pool and forgets them and the attached values.
     */
    public void reset() {
        for (int i = 0; i < points.size(); i++) {
            StrokePoint.recycle((StrokePoint) points.elementAt(i));
        }
        points.clear();
        values.clear();
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < points.size(); i++) {
            if (i > 0) {
                buf.append(' ');
            }
            buf.append(points.elementAt(i));
        }
        return buf.toString();
    }
}
