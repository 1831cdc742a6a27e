package app.construction;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The fallback docking strategy: it pins a dockable to a fixed position on the screen, kept in
 * its offset, whatever the view shows. It takes every event. Its handle is the DefaultDragTool,
 * which maps nothing, and stands in as a port's mapping until the port installs its own. There
 * is one instance.
 */
public class DefaultDockTool extends Tool {

    private static DefaultDockTool instance;

    private DefaultDockTool() {
    }

    public static DefaultDockTool getInstance() {
        if (instance == null) {
            instance = new DefaultDockTool();
        }
        return instance;
    }

    /**
     * Keeps the screen position (x, y) as offset and ref as the world point it was taken at.
     */
    public boolean handleEvent(AbstractDockablePG d, DockableView v, int x, int y, Vec ref, Kernel kernel,
            ViewPort ui) {
        d.dockTarget = null;
        d.setLayer(0);
        if (ref != null) {
            d.labelPoint.assign(ref);
        }
        d.offset.setLocation(x, y);
        return true;
    }

    public void apply(DockableView v) {
        AbstractDockablePG d = v.getDockable();
        v.bounds.setLocation(d.offset);
        v.enabled = ((PGElement) d).visible;
    }

    public DragTool createHandle(ViewPort ui) {
        return new DefaultDragTool();
    }
}
