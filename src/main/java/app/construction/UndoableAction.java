/*
 * Undo entry pairing a target with a value. isUndoable applies the target as a side effect.
 * inverse captures the value's current state into a fresh copy of the target. Two entries merge
 * only when they hold the same value object.
 */
package app.construction;

public class UndoableAction extends UndoableOperation {

  private UndoTarget target;
  private Object value;

  public UndoableAction(UndoTarget target, Object value) {
    this.value = value;
    this.target = target;
  }

  public boolean isUndoable() {
    target.apply(value);
    return true;
  }

  public String toString() {
    return target + " ---> " + value;
  }

  public boolean canMerge() {
    // True when nothing is recorded or the value does not yet match the recorded state.
    return target == null || !target.matches(value);
  }

  public UndoableOperation inverse() {
    UndoTarget target2 = target.copy();
    target2.capture(value);
    return new UndoableAction(target2, value);
  }

  public boolean tryMerge(UndoableOperation merge_with) {
    return (merge_with instanceof UndoableAction) &&
      ((UndoableAction)merge_with).value == value;
  }
}
