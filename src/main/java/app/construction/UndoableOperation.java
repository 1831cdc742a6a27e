/*
 * Base for edits that can be undone: subclasses supply an inverse and say whether they are
 * undoable; by default apply does nothing, tryMerge merges nothing, and canMerge reports true.
 */
package app.construction;

public abstract class UndoableOperation {
  public Logger log;

  public UndoableOperation() {
    this.log = Logger.getLogger("cinderella.undo");
  }

  public void apply(ViewPort canvas) {
  }

  public abstract UndoableOperation inverse();

  public abstract boolean isUndoable();

  public boolean tryMerge(UndoableOperation other) {
    return false;
  }

  public boolean canMerge() {
    return true;
  }

  public String toString() {
    return "Operation";
  }
}
