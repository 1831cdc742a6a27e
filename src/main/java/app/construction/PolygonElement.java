package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * A polygon element kind of its own, beside Polygon2. No construction step of this code makes
 * one; the element visitors give it its own overload, so that a port can choose its view.
 */
public abstract class PolygonElement extends PGElement {
}
