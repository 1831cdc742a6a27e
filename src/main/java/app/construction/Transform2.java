package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * Base of the transformation elements: the element kind that an element store keeps in its own
 * slot, apart from points, lines, conics and the rest.
 */
public abstract class Transform2 extends PGElement {
}
