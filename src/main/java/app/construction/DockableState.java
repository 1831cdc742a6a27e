/*
 * Snapshot of a dockable element's label point, dock target, layer, strength and offset, used to
 * save and restore that state. readFrom copies the element's fields into this snapshot, writeTo
 * copies them back, and sameAs compares them. capture, apply and matches simply delegate to these
 * three. Every method casts its argument to AbstractDockablePG, so any other type fails with a
 * ClassCastException.
 */
package app.construction;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class DockableState implements Copyable {

    /**
     * The vector and point fields are filled by assign and set rather than reassigned, so each
     * snapshot keeps its own instances.
     */
    public Vec points = new Vec();
    public PGElement owner = null;
    public int layer = 0;
    public double strength = 0.5;
    public DoublePoint appearance = new DoublePoint();

    public DockableState() {
    }

    public DockableState(AbstractDockablePG adpg) {
        readFrom(adpg);
    }

    public void readFrom(Object o) {
        AbstractDockablePG adpg = (AbstractDockablePG) o;
        points.assign(adpg.labelPoint);
        owner = adpg.dockTarget;
        layer = adpg.getLayer();
        strength = adpg.strength;
        appearance.set(adpg.offset);
    }

    public void writeTo(Object o) {
        AbstractDockablePG adpg = (AbstractDockablePG) o;
        adpg.labelPoint.assign(points);
        adpg.dockTarget = owner;
        adpg.setLayer(layer);
        adpg.strength = strength;
        adpg.offset.set(appearance);
    }

    public boolean sameAs(Object o) {
        AbstractDockablePG adpg = (AbstractDockablePG) o;
        // The dock target is compared by reference and strength with exact double equality, so a
        // strength that differs in its last bit counts as changed.
        return adpg.labelPoint.equalTo(points)
            && adpg.dockTarget == owner
            && adpg.getLayer() == layer
            && adpg.strength == strength
            && adpg.offset.equals(appearance);
    }

    /**
     * Returns a fresh instance with default values (layer 0, strength 0.5, no owner), not a copy
     * of this snapshot; readFrom or capture fills it.
     */
    public Copyable copy() {
        return new DockableState();
    }

    /** The saved state is this value (UndoTarget): capture reads it from value (readFrom). */
    public void capture(Object value) {
        readFrom(value);
    }

    /** Writes this value into value (writeTo). */
    public void apply(Object value) {
        writeTo(value);
    }

    /** Whether value holds this value already (sameAs). */
    public boolean matches(Object value) {
        return sameAs(value);
    }
}
