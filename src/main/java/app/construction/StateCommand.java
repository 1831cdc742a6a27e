package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * Undo step that writes a saved state back into an object: the label position of an element, the
 * docking of a dockable element, the name or the text of an element. The saved state was taken
 * before the change; the owner callback refreshes afterwards. The label names the step, e.g.
 * "LabelMove".
 */
public class StateCommand extends UndoEntry {

    private UndoTarget saved;
    private PGElement element;

    /**
     * @param owner callback run after the state was written back
     * @param saved the state from before the change
     * @param live the object the state belongs to
     * @param element the element that was changed
     * @param label name of the step
     */
    public StateCommand(Callback owner, UndoTarget saved, Object live, PGElement element,
            String label) {
        super(owner, live);
        this.saved = saved;
        this.element = element;
        setLabel(label);
    }

    public PGElement getElement() {
        return element;
    }

    public boolean isUndoable() {
        saved.apply(target);
        return super.isUndoable();
    }

    /**
     * Captures the present state in a fresh target, so the inverse step restores it.
     */
    public UndoableOperation inverse() {
        UndoTarget now = saved.copy();
        now.capture(target);
        return new StateCommand(owner, now, target, element, label);
    }

    /**
     * A step whose object still has the saved state changed nothing and is not kept.
     */
    public boolean canMerge() {
        return super.canMerge() && !saved.matches(target);
    }

    /**
     * Two steps of the same kind on the same object merge; this one keeps its older state.
     */
    public boolean tryMerge(UndoableOperation other) {
        return other instanceof StateCommand && ((StateCommand) other).target == target
                && label.equals(((StateCommand) other).label);
    }
}
