package de.telnetec.algorithms;

import de.telnetec.math.Vec;

/**
 * A PointOnCircle in a degenerate geometry (a basis): its free position is kept in the
 * coordinates of the basis, as a FreePoint keeps its own, so the point moves with the basis.
 */
public class PointOnCircleBasis extends PointOnCircle {

	protected Vec toPlane(Vec v) {
		return parent == null ? v : parent.apply(v);
	}

	protected Vec fromPlane(Vec v) {
		return parent == null ? v : parent.invert(v);
	}
}
