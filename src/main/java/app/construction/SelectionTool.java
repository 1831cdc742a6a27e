package app.construction;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Base of the modes that map points onto points (MidpointProjectionTool, DefineSimilarityTrans).
 * A release on a point picks it: first a point to be mapped (leftPoints), then its image
 * (rightPoints). Once getArgumentCount pairs are picked, applyProjection makes the
 * transformation from them; if they give none, the picking starts over. Modes that are also a
 * Layer show each pair as a line from the point to its image while they are picked (draw).
 */
public abstract class SelectionTool extends AbstractMode {

    /** The picked points as the transformation takes them (left, right, left, right, ...). */
    public ElementSet selection = new ElementSet();

    /** The points to be mapped, in the order they were picked. */
    public Vector leftPoints = new Vector();

    /** Their images, at the same indices. */
    public Vector rightPoints = new Vector();

    /** The construction of the document the transformation is made in. */
    public Kernel kernel;

    /** Scratch numbers for comparing two distances. */
    public Complex firstResult = new Complex();
    public Complex secondResult = new Complex();

    /** Hear each time the tool has made its transformation. */
    public final Listeners listeners = new Listeners();

    private PointBuilder hits;

    private ViewPort port;

    private DoublePoint from = new DoublePoint();
    private DoublePoint to = new DoublePoint();

    /**
     * Told when a SelectionTool has made its transformation from the picked pairs.
     */
    public interface Listener {
        void finished(SelectionTool tool);
    }

    /**
     * The listeners of a tool; finished tells each of them in the order they were added.
     */
    public static class Listeners extends Vector implements Listener {
        public void finished(SelectionTool tool) {
            for (int i = 0; i < size(); i++) {
                ((Listener) elementAt(i)).finished(tool);
            }
        }
    }

    public void setDocument(Document doc) {
        super.setDocument(doc);
        kernel = doc.construction;
    }

    /**
     * How many pairs of points make the transformation: one here.
     */
    public int getArgumentCount() {
        return 1;
    }

    /**
     * Makes the transformation from the picked pairs; called once all pairs are picked.
     */
    public abstract void applyProjection();

    public void clearHandler() {
        super.clearHandler();
        leftPoints.removeAllElements();
        rightPoints.removeAllElements();
        selection.clearAll();
        document.construction.flushSelection();
        hits = document.pointBuilder;
        hideLayer();
        showStatus();
        Document.notifier.fire(document);
    }

    public void mouseReleased(MouseEvent e, Vec v, ViewPort f) {
        if (hits == null) {
            hits = document.pointBuilder;
        }
        f.snapObject(hits, e.getX(), e.getY());
        if (hits.countSlot0() == 1) {
            Point2 p = hits.getSlot0(0);
            if (leftPoints.size() == rightPoints.size()) {
                leftPoints.addElement(p);
            } else {
                rightPoints.addElement(p);
            }
            document.selection.setSelected(p, true);
            if (this instanceof Layer) {
                port = f;
                f.addLayer((Layer) this);
            }
            if (rightPoints.size() == getArgumentCount()) {
                applyProjection();
                // A definition that gave no transformation starts over.
                leftPoints.removeAllElements();
                rightPoints.removeAllElements();
                selection.clearAll();
                document.construction.flushSelection();
                hideLayer();
            }
            showStatus();
        }
        Document.notifier.fire(document);
    }

    private void hideLayer() {
        if (port != null && this instanceof Layer) {
            port.removeLayer((Layer) this);
        }
        port = null;
    }

    /** The status line tells how many points are picked so far. */
    private void showStatus() {
        document.setStatus(Localizer.getMessage(getClassName()
                + (leftPoints.size() + rightPoints.size())));
    }

    /**
     * Draws each picked pair as a line from the point to its image.
     */
    public void draw(Graphics2D g, ViewPort f) {
        g.setColor(f.viewSet.getBlackColor());
        for (int i = 0; i < rightPoints.size(); i++) {
            f.persistence.applyDrag(((Point2) leftPoints.elementAt(i)).coordinates, from);
            f.persistence.applyDrag(((Point2) rightPoints.elementAt(i)).coordinates, to);
            g.drawLine((int) from.getX(), (int) from.getY(), (int) to.getX(), (int) to.getY());
        }
    }

    public void drawBackground(Graphics2D g, ViewPort f) {
    }
}
