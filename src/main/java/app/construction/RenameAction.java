/*
 * Undo target for an element's name. capture records the element and a copy of its current name.
 * apply renames the given element back to that name through the owner's construction, and matches
 * reports whether the element already has that name. execute refreshes the construction outputs
 * and fires the document notifier.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

public class RenameAction implements UndoTarget, Callback {

  public String name;
  public PGElement element;
  private Document owner;

  public RenameAction() {
  }

  public RenameAction(PGElement element, Document owner) {
    this.owner = owner;
    capture(element);
  }

  public void capture(Object value) {
    PGElement element = (PGElement)value;
    this.element = element;
    name = new String(element.name);
  }

  public void apply(Object value) {
    owner.construction.renameElement((PGElement)value, name);
  }

  public boolean matches(Object value) {
    PGElement element = (PGElement)value;
    // An element without a name never matches, so the action is never treated as already applied.
    if (element.name == null)
      return false;

    return element.name.equals(name);
  }

  /**
   * Returns a blank instance that shares this owner. capture fills in the element and name.
   */
  public UndoTarget copy() {
    RenameAction copy = new RenameAction();
    copy.owner = owner;
    return copy;
  }

  public boolean execute() { 
    element.construction.updateOutputs();
    Document.notifier.fire(owner);
    return true;
  }
}
