package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.CurveAlgorithm;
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
 * A line through a point with a free direction, kept as the point at infinity of the line: the
 * line turns about the point when dragged, and keeps its direction when the point moves.
 */
public class Through extends AbstractAlgorithm implements MovablePoint, CurveAlgorithm {

	/** The point the line passes through. */
	public Point2 point;

	/** The output line. */
	public PointConstruction lineElement;

	/** The direction of the line, a point at infinity. */
	public Vec position = new Vec();

	public Vec tmpStart = new Vec();
	public Vec tmpEnd = new Vec();
	public Vec tmpOffset = new Vec();

	public boolean dragging;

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

	/** Without a setPosition since commitMove the end is the start scaled by 0.02. */
	public void resetPosition() {
		tmpStart.assign(position);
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

	/** Another line through the very same point. */
	public boolean accepts(Algorithm other) {
		return other instanceof Through && other.getInputs()[0] == inputs[0];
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

	/** The one trailing argument is the direction. */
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
