package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * An arc element kind, listed by the text port as an ArcRenderer row. No construction step of
 * this code makes one; the element visitors give it its own overload, so that a port can choose
 * its view.
 */
public abstract class Arc extends PGElement {
}
