package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.CurveAlgorithm;
import app.construction.Algorithm;
import app.construction.ElementData;
import app.construction.ElementType;
import app.construction.EvalState;
import app.construction.MovablePoint;
import app.construction.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * A point bound to a circle (or any conic). It keeps a free position; the line through the
 * centre of the conic and that position meets the conic in the two outputs, the first being the
 * one nearer the position. Dragging moves the free position.
 */
public class PointOnCircle extends AbstractAlgorithm implements MovablePoint, CurveAlgorithm {

	/** The conic the points lie on. */
	public ElementData circle;

	/** The two output points. */
	public Point2 firstPoint, secondPoint;

	/** The centre of the conic, as of the last recompute. */
	public Vec center = new Vec();

	/** The free position. */
	public Vec position = new Vec();

	public Vec tmpStart = new Vec();
	public Vec tmpEnd = new Vec();
	public Vec tmpOffset = new Vec();

	public boolean dragging;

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

	/**
	 * The squared distance of the affine parts of two points, real and imaginary; a point at
	 * infinity is farthest.
	 */
	static double gap(Vec p, Vec q) {
		if (p.isAtInfinity() || q.isAtInfinity()) {
			return Double.MAX_VALUE;
		}
		Vec a = new Vec(p).dehomogenize();
		Vec b = new Vec(q).dehomogenize();
		double xr = a.xr - b.xr, xi = a.xi - b.xi, yr = a.yr - b.yr, yi = a.yi - b.yi;
		return xr * xr + xi * xi + yr * yr + yi * yi;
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

	/** Without a setPosition since commitMove the end is the start scaled by 0.02. */
	public void resetPosition() {
		fromPlane(tmpStart.assign(firstPoint.coordinates)).normalize();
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

	/** Another point on the very same conic, built the same way. */
	public boolean accepts(Algorithm other) {
		return other != null && other.getClass() == getClass() && other.getInputs()[0] == inputs[0];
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
