package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * An overlay element kind, which the text port does not list. No construction step of this code
 * makes one; the element visitors give it its own overload, so that a port can choose its view.
 */
public abstract class OverlayElement extends PGElement {
}
