/*
 * Records a change of an element's appearance attribute as an undoable operation. isUndoable
 * applies the new attribute to the element. inverse swaps the old and new attributes, so the next
 * application restores the previous appearance.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

public class AppearanceToggle extends UndoableOperation {

    private PGElement element;
    private Attribute newAppearance, oldAppearance;

    public AppearanceToggle(
        PGElement element,
        Attribute oldAppearance,
        Attribute newAppearance) {

        this.element = element;
        this.oldAppearance = oldAppearance;
        this.newAppearance = newAppearance;

    }

    public boolean isUndoable() {
        element.setAppearanceObject(newAppearance);
        return true;
    }

    public String toString() {
        return element + ".appearance: " + newAppearance + "-->" + oldAppearance;
    }

    public boolean canMerge() {
        // Mergeable only when a new attribute exists and differs from the old one; a null new
        // attribute never merges.
        return newAppearance != null && !newAppearance.equals(oldAppearance);
    }

    /**
     * Mutates this operation in place instead of building a new one, so the caller keeps the same
     * object with its two attributes exchanged.
     */
    public UndoableOperation inverse() {
        Attribute temp = oldAppearance;
        oldAppearance = newAppearance;
        newAppearance = temp;
        return this;
    }

}
