package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * Undo step for a change of an element's appearance: undoing gives the element its earlier
 * appearance object again (null for none). Like ToggleAction it inverts in place.
 */
public class MoveAction extends UndoableOperation {
    private PGElement element;
    private Attribute state;
    private Attribute target;

    public MoveAction(PGElement element, Attribute state, Attribute target) {
        this.element = element;
        this.state = state;
        this.target = target;
    }

    public boolean isUndoable() {
        element.setAppearanceObject(state);
        return true;
    }

    /**
     * Kept only when the appearance really changed.
     */
    public boolean canMerge() {
        return state != target;
    }

    /**
     * Swaps the two appearances and returns this step.
     */
    public UndoableOperation inverse() {
        Attribute s = state;
        state = target;
        target = s;
        return this;
    }
}
