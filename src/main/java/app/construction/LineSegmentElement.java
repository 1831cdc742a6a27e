package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * A segment element kind apart from ArrowSegment, listed by the text port as a SegmentRenderer
 * row. No construction step of this code makes one; the element visitors give it its own
 * overload, so that a port can choose its view.
 */
public abstract class LineSegmentElement extends PGElement {
}
