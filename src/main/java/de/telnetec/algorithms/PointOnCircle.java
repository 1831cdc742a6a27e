package de.telnetec.algorithms;

import app.construction.CurveAlgorithm;
import app.construction.Algorithm;
import app.construction.PositionedAlgorithm;
import app.construction.ElementData;
import app.construction.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * A point bound to a circle (or any conic). It keeps a free position; the line through the
 * centre of the conic and that position meets the conic in the two outputs, the first being the
 * one nearer the position. Dragging moves the free position.
 */
public class PointOnCircle extends PositionedAlgorithm implements CurveAlgorithm {

	/** The conic the points lie on. */
	public ElementData circle;

	/** The two output points. */
	public Point2 firstPoint, secondPoint;

	/** The centre of the conic, as of the last recompute. */
	public Vec center = new Vec();

	private Vec placed = new Vec();
	private Vec ray = new Vec();
	private Vec rootA = new Vec();
	private Vec rootB = new Vec();

	public void setInputs(PGElement[] in) {
		super.setInputs(in);
		circle = (ElementData) inputs[0];
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] {new Point2(), new Point2()};
		firstPoint = (Point2) outputs[0];
		secondPoint = (Point2) outputs[1];
		firstPoint.construction = this;
		secondPoint.construction = this;
		return outputs;
	}

	public void recompute() {
		center.setCenterOf(circle.matrix).normalize();
		toPlane(placed.assign(position));
		ray.cross(center, placed);
		if (ray.isZero()) {
			// The position is the centre itself: any line through the centre will do.
			ray.cross(center, new Vec(1, 0, 0));
		}
		circle.matrix.intersectLine(ray, rootA, rootB);
		if (gap(rootA, placed) <= gap(rootB, placed)) {
			firstPoint.coordinates.assign(rootA).normalize();
			secondPoint.coordinates.assign(rootB).normalize();
		} else {
			firstPoint.coordinates.assign(rootB).normalize();
			secondPoint.coordinates.assign(rootA).normalize();
		}
	}

	/** The centre of the conic. */
	public Vec getCenter() {
		return center;
	}

	/** A position in the plane from the stored form; the basis variant maps it. */
	protected Vec toPlane(Vec v) {
		return v;
	}

	/** The stored form of a position in the plane. */
	protected Vec fromPlane(Vec v) {
		return v;
	}

	// dragging: the target goes to tmpOffset, resetPosition starts a move from the point as it
	// stands, setValue steps along it, and refresh takes the end.
	/**
	 * Dragging the second output to pos means the first one goes to the point opposite pos
	 * across the centre.
	 */
	public void setPosition(PGElement moved, Vec pos) {
		tmpOffset.assign(pos);
		if (moved == secondPoint && moved != null && !center.isAtInfinity() && !pos.isAtInfinity()) {
			Vec c = new Vec(center).dehomogenize();
			Vec p = new Vec(pos).dehomogenize();
			tmpOffset.assign(c).scale(2).subtract(p);
		}
		fromPlane(tmpOffset).normalize();
		dragging = false;
	}

	public void resetPosition() {
		fromPlane(tmpStart.assign(firstPoint.coordinates)).normalize();
		aimMove();
	}

	/** Another point on the very same conic, built the same way. */
	public boolean accepts(Algorithm other) {
		return other != null && other.getClass() == getClass() && other.getInputs()[0] == inputs[0];
	}
}
