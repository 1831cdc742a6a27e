package de.telnetec.algorithms;

import app.construction.CurveAlgorithm;
import app.construction.AbstractGeometry;
import app.construction.Algorithm;
import app.construction.PositionedAlgorithm;
import app.construction.Point2;
import app.construction.PointConstruction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * A point bound to a line. It keeps a free position, and the point is the foot of the
 * perpendicular (in the metric of the parent geometry) from that position onto the line, so it
 * follows the line when the line moves. Dragging moves the free position.
 */
public class PointOnLine extends PositionedAlgorithm implements CurveAlgorithm {

	/** The line the point lies on. */
	public PointConstruction line;

	/** The output point. */
	public Point2 pointElement;

	private Vec perpendicular = new Vec();

	public void setInputs(PGElement[] in) {
		super.setInputs(in);
		line = (PointConstruction) inputs[0];
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] {new Point2()};
		pointElement = (Point2) outputs[0];
		pointElement.construction = this;
		return outputs;
	}

	public void recompute() {
		AbstractGeometry model = parent != null ? parent : AbstractGeometry.euclideanModel;
		model.mapPoint(line.coordinates, position, perpendicular);
		pointElement.coordinates.cross(perpendicular, line.coordinates).normalize();
	}

	/** The line the point lies on. */
	public PointConstruction getLine() {
		return line;
	}

	// dragging: the target goes to tmpOffset, resetPosition starts a move from the point as it
	// stands, setValue steps along it, and refresh takes the end.
	public void setPosition(PGElement moved, Vec pos) {
		tmpOffset.assign(pos).normalize();
		dragging = false;
	}

	public void resetPosition() {
		tmpStart.assign(pointElement.coordinates);
		aimMove();
	}

	/** Another point on the very same line. */
	public boolean accepts(Algorithm other) {
		return other instanceof PointOnLine && other.getInputs()[0] == inputs[0];
	}
}
