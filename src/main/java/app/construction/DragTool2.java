/*
 * Shared docking strategy that hangs a dockable on a construction element. handleEvent picks the
 * element under the pointer, makes it the dock target and sets the initial offset. onEvent keeps
 * the offset updated while dragging, limited to 30 units. apply places the view at the mapped
 * label point plus that offset and sets its enabled flag.
 */
package app.construction;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class DragTool2 extends Tool {
    private static DragTool2 instance;


    private DragTool2() {
    }

    /**
     * Creates the single instance on first use.
     */
    public static DragTool2 getInstance() {
        if (instance == null) {
            instance = new DragTool2();
        }
        return instance;
    }

    public boolean handleEvent(AbstractDockablePG d, DockableView v, int x, int y, Vec screenPos, Kernel appData, ViewPort port) {
        ElementView v2 = port.displayList.findView(x, y, d.dockTarget, port.dirty, d);

        PGElement e = null;
        if (v2 != null) {
            e = v2.element;
        }

        if (e != null) {
            // True only when the target changes, so connectPending runs once per new target and
            // not when the same element is picked again.
            boolean changed = (e != d.dockTarget);
            d.setLayer(1);
            d.dockTarget = e;
            d.strength = 0.5;
            // it hangs from the world point under it until its target's computeVector moves it
            d.labelPoint.assign(screenPos);
            d.offset.setLocation(e.createGeometry(port, x, y, screenPos));
            if (changed)
                appData.connectPending(e);
        }

        // Returns whether a target was found. When none is found, the dockable is left unchanged.
        return e != null;

    }

    public void onEvent(AbstractDockablePG d, DockableView v, int x, int y, Vec screenPos, Kernel appData, ViewPort cv) {
        DoublePoint s = d.dockTarget.createGeometry(cv, x, y, screenPos);
        // Offsets longer than 30 are scaled down to length 30. For example, (60,80) has length
        // 100, is scaled by 0.3 and becomes (18,24).
        double dSqu = s.length();
        if (dSqu > 30) {
            s.scale(30 / dSqu);
        }
        d.offset.setLocation(s);

    }


    public void apply(DockableView v) {
        AbstractDockablePG d = v.getDockable();
        // Maps labelPoint into bounds, then shifts it by the offset. This needs labelPoint to have
        // been set by handleEvent or by other code.
        v.canvas.persistence.applyDrag(d.labelPoint, v.bounds);
        v.bounds.translate(d.offset);
        // Enabled only while the target is visible and either selectable or the port is dirty.
        v.enabled = ((PGElement) d.dockTarget).visible &&
                (((PGElement) d.dockTarget).selectable || v.canvas.dirty);
    }

    /**
     * Attaches without an event and sets the offset to (dock, -dock). For example, dock 5 gives
     * (5, -5).
     */
    public static void attachElement(AbstractDockablePG d, Point2 e, int dock) {
        d.setLayer(1);
        d.setDockingStrategy(DragTool2.getInstance());
        d.offset.setLocation(dock, -dock);
        d.dockTarget = e;
        d.strength = 0.5;
    }

    /**
     * FixedDockable instances cannot use this strategy.
     */
    public boolean canAttach(AbstractDockablePG d) {
        return !(d instanceof FixedDockable);
    }

}
