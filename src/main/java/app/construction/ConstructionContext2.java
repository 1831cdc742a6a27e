package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * The names of the elements of one construction, as an element sees them when it is renamed or
 * inserted: look a name up, give an element a name, tell a usable name and make a spare one.
 * The kernel is the namespace of its elements.
 */
public interface ConstructionContext2 {

    /** True if the name can be given to an element. */
    public boolean isValidName(String name);

    /** The element that has the name, or null. */
    public PGElement lookup(String name);

    /** Gives the element the name and registers it under it. */
    public void assignName(PGElement element, String name);

    /** A name no element has yet. */
    public String getFreeName();
}
