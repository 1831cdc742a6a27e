package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * A circle element kind, drawn by the Euclidean port as a CircleView. No construction step of
 * this code makes one; the element visitors give it its own overload, so that a port can choose
 * its view.
 */
public abstract class CircleElement extends PGElement {
}
