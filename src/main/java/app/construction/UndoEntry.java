/*
 * Base for undo entries tied to an owner callback and a target object. The entry can be merged
 * until apply receives a viewport that is its target or its owner. isUndoable returns the owner's
 * execute result, or true when there is no owner.
 */
package app.construction;

public abstract class UndoEntry extends UndoableOperation {

    public String label = "RefreshableUndo";

    public Object target;
    public Callback owner;

    private boolean done = false;

    public UndoEntry(Callback owner, Object target) {
        this.owner = owner;
        this.target = target;
    }

    public Callback getOwner() {
        return owner;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }

    public boolean canMerge() {
        return !done;
    }

    public boolean isUndoable() {
        if (owner != null)
            return owner.execute();
        return true;
    }

    public void apply(ViewPort f) {
        if (target == f || getOwner() == f)
            done = true;
    }
}
