package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * A curve element kind apart from the locus curve Line. No construction step of this code makes
 * one; the element visitors give it its own overload, so that a port can choose its view.
 */
public abstract class CurveElement extends PGElement {
}
