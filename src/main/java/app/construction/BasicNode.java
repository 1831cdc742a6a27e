package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * An element kind that the text port lists as a plain BasicElement row. No construction step of
 * this code makes one; the element visitors give it its own overload, so that a port can choose
 * its view.
 */
public abstract class BasicNode extends PGElement {
}
