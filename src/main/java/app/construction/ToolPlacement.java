package app.construction;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * Docking strategy that places a dockable freely in the plane: it hangs from the world point
 * under the pointer, with no target and no screen offset, and so moves with the view when that
 * is zoomed or scrolled. It takes any position inside the port. There is one instance.
 */
public class ToolPlacement extends Tool {

    private static ToolPlacement instance;

    private ToolPlacement() {
    }

    public static ToolPlacement getInstance() {
        if (instance == null) {
            instance = new ToolPlacement();
        }
        return instance;
    }

    public boolean handleEvent(AbstractDockablePG d, DockableView v, int x, int y, Vec ref, Kernel kernel,
            ViewPort ui) {
        if (ui == null || x < 0 || y < 0 || x > ui.getWidth() || y > ui.getHeight()) {
            return false;
        }
        d.dockTarget = null;
        d.setLayer(2);
        d.labelPoint.assign(ref);
        d.offset.setLocation(0, 0);
        return true;
    }

    /**
     * The view stands where its world point is drawn; it is shown while the dockable is visible.
     */
    public void apply(DockableView v) {
        AbstractDockablePG d = v.getDockable();
        v.canvas.persistence.applyDrag(d.labelPoint, v.bounds);
        v.bounds.translate(d.offset);
        v.enabled = ((PGElement) d).visible;
    }
}
