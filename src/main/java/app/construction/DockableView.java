/*
 * Base view for an element that docks onto another element. It is redrawn when its own index
 * changes or when the dock target reports a change since the revision last seen. Its shape is
 * placed by the element's docking strategy, and subclasses supply the height.
 */
package app.construction;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;

public abstract class DockableView extends ElementView {
    public DoublePoint bounds = new DoublePoint();
    private int lastRevision = 0;

    public DockableView(PGElement element, ViewPort context) {
        super(element, context);
    }

    public int getZOrder() {
        return 3;
    }

    /**
     * lastRevision is updated after the check, so the next call compares against the
     * construction's revision as of now; with no dock target it is left unchanged.
     */
    public boolean refreshIndex() {
        AbstractDockablePG self = (AbstractDockablePG) element;
        boolean shifted = super.refreshIndex();
        if (self.dockTarget != null) {
            shifted = shifted || self.dockTarget.needsRedraw(lastRevision);
            lastRevision = self.dockTarget.construction.getRevision();
        }
        return shifted;
    }

    public void buildShape() {
        AbstractDockablePG self = (AbstractDockablePG) element;
        // Visibility follows the element; with no docking strategy the shape is left as it was.
        enabled = self.visible;
        Tool handler = self.getDockingStrategy();
        if (handler != null) handler.apply(this);
    }

    public abstract int computeHeight();

    /**
     * Returns the same bounds object whatever x and y are.
     */
    public DoublePoint getHandleAt(int x, int y) {
        return bounds;
    }

    public AbstractDockablePG getDockable() {
        return (AbstractDockablePG) element;
    }
}
