package de.telnetec.algorithms;

import app.construction.CurveAlgorithm;
import app.construction.Algorithm;
import app.construction.PositionedAlgorithm;
import app.construction.Point2;
import app.construction.PointConstruction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * A line through a point with a free direction, kept as the point at infinity of the line: the
 * line turns about the point when dragged, and keeps its direction when the point moves.
 */
public class Through extends PositionedAlgorithm implements CurveAlgorithm {

	/** The point the line passes through. */
	public Point2 point;

	/** The output line. */
	public PointConstruction lineElement;

	public void setInputs(PGElement[] in) {
		super.setInputs(in);
		point = (Point2) inputs[0];
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] {new PointConstruction()};
		lineElement = (PointConstruction) outputs[0];
		lineElement.construction = this;
		return outputs;
	}

	public void recompute() {
		lineElement.coordinates.cross(point.coordinates, position).normalize();
	}

	// dragging: the target goes to tmpOffset, resetPosition starts a move from the line as it
	// stands, setValue steps along it, and refresh takes the end.
	/** The line is to pass through pos: the direction from the point towards pos. */
	public void setPosition(PGElement moved, Vec pos) {
		tmpOffset.cross(point.coordinates, pos).cross(Vec.LINE_AT_INFINITY).normalize();
		if (tmpOffset.isZero()) {
			tmpOffset.assign(position);
		}
		dragging = false;
	}

	public void resetPosition() {
		tmpStart.assign(position);
		aimMove();
	}

	/** Another line through the very same point. */
	public boolean accepts(Algorithm other) {
		return other instanceof Through && other.getInputs()[0] == inputs[0];
	}
}
