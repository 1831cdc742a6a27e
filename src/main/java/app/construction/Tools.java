package app.construction;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.HashMap;
import java.util.Vector;

/**
 * The docking strategy of a document's tool column: the handles of the dock buttons of its
 * ports. Each handle attached to it gets the next slot of a column at the left edge of the port,
 * one button height below the previous one, and keeps it. It takes only its own handles. There
 * is one instance per document.
 */
public class Tools extends Tool {

    /** Left edge and top of the column, and the height of one slot, in pixels. */
    private static final int LEFT = 6;
    private static final int TOP = 6;
    private static final int SLOT = 34;

    private static final HashMap byDocument = new HashMap();

    private Vector handles = new Vector();

    public static synchronized Tools forDocument(Document doc) {
        Tools t = (Tools) byDocument.get(doc);
        if (t == null) {
            t = new Tools();
            byDocument.put(doc, t);
        }
        return t;
    }

    /**
     * Gives a new handle the next free slot; a handle attached again keeps its slot.
     */
    public void attach(AbstractDockablePG d) {
        if (!handles.contains(d)) {
            handles.addElement(d);
            d.dockTarget = null;
            d.setLayer(3);
            d.offset.setLocation(LEFT, TOP + SLOT * (handles.size() - 1));
        }
    }

    public boolean canAttach(AbstractDockablePG d) {
        return handles.contains(d);
    }

    public boolean handleEvent(AbstractDockablePG d, DockableView v, int x, int y, Vec ref, Kernel kernel,
            ViewPort ui) {
        return handles.contains(d);
    }

    public void apply(DockableView v) {
        AbstractDockablePG d = v.getDockable();
        v.bounds.setLocation(d.offset);
        v.enabled = ((PGElement) d).visible;
    }
}
