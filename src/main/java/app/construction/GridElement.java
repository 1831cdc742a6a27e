package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * A grid element kind. No construction step of this code makes one; the element visitors give
 * it its own overload, so that a port can choose its view.
 */
public abstract class GridElement extends PGElement {
}
