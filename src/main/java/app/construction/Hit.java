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

    /** Over the points drawn so far: the ink is painted while the pen still adds points. */
    public Iterator iterator() {
        return new Vector(points).iterator();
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
     * The point the stroke is centred on: where the pen went down. A click stays close around
     * it, while the mean of a longer stroke moves away from it (see ClickDetector). (0, 0)
     * without points.
     */
    public DoublePoint getCenter() {
        return points.isEmpty() ? new DoublePoint() : item(0);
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
