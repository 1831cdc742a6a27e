package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * A conic element kind apart from ElementData. No construction step of this code makes one;
 * the element visitors give it its own overload, so that a port can choose its view.
 */
public abstract class ConicElement extends PGElement {
}
