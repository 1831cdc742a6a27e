package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.CurveAlgorithm;
import app.construction.AbstractGeometry;
import app.construction.Algorithm;
import app.construction.ElementType;
import app.construction.EvalState;
import app.construction.MovablePoint;
import app.construction.Point2;
import app.construction.PointConstruction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * A point bound to a line. It keeps a free position, and the point is the foot of the
 * perpendicular (in the metric of the parent geometry) from that position onto the line, so it
 * follows the line when the line moves. Dragging moves the free position.
 */
public class PointOnLine extends AbstractAlgorithm implements MovablePoint, CurveAlgorithm {

	/** The line the point lies on. */
	public PointConstruction line;

	/** The output point. */
	public Point2 pointElement;

	/** The free position the point is dropped from onto the line. */
	public Vec position = new Vec();

	public Vec tmpStart = new Vec();
	public Vec tmpEnd = new Vec();
	public Vec tmpOffset = new Vec();

	public boolean dragging;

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

	/** Without a setPosition since commitMove the end is the start scaled by 0.02. */
	public void resetPosition() {
		tmpStart.assign(pointElement.coordinates);
		if (dragging)
			tmpEnd.assign(tmpStart).scale(0.02);
		else
			tmpEnd.assign(tmpOffset);
	}

	public void refresh() {
		position.assign(tmpEnd);
		super.refresh();
	}

	public void setValue(Complex c) {
		position.interpolate(tmpStart, tmpEnd, c).normalize();
	}

	public void commitMove() {
		dragging = true;
	}

	/** Another point on the very same line. */
	public boolean accepts(Algorithm other) {
		return other instanceof PointOnLine && other.getInputs()[0] == inputs[0];
	}

	// variable elements
	public void applyOutputs(ElementType t, EvalState s) {
		super.applyOutputs(t, s);
		t.addItem(position);
		s.addItem(position);
	}

	public void unapplyOutputs(ElementType t, EvalState s) {
		super.unapplyOutputs(t, s);
		t.removeItem(position);
		s.removeItem(position);
	}

	/** The one trailing argument is the free position. */
	public int getTrailingArgCount() {
		return 1;
	}

	public void setTrailingArgs(Vector a) {
		position.assign((Vec) a.elementAt(0));
		tmpEnd.assign(position);
	}

	public void prepareArgs(Vector a) {
		a.addElement(position);
	}
}
