package de.telnetec.algorithms;

import app.construction.AbstractGeometry;
import app.construction.Draggable;
import app.construction.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The midpoint of two points in the metric of the parent geometry. A Euclidean (Draggable)
 * geometry gives one midpoint (its moveTo). Otherwise there are two, a·√(b·C·b) ± b·√(a·C·a)
 * with C the absolute conic of the points; both are outputs, the first one lying between the
 * points where they are real and on the same side of the absolute.
 */
public class Mid extends TwoPointAlgorithm {

	/** The coordinates of the two points. */
	public Vec pointA, pointB;

	private Vec scaledA = new Vec();
	private Vec scaledB = new Vec();
	private Vec work = new Vec();
	private Complex valueA = new Complex();
	private Complex valueB = new Complex();

	public void setInputs(PGElement[] in) {
		super.setInputs(in);
		pointA = ((Point2) inputs[0]).coordinates;
		pointB = ((Point2) inputs[1]).coordinates;
	}

	/**
	 * One output in a Euclidean geometry, two in the others; the parent must be set before.
	 */
	public PGElement[] createElements() {
		outputs = new PGElement[isEuclidean() ? 1 : 2];
		for (int i = 0; i < outputs.length; i++) {
			outputs[i] = new Point2();
			outputs[i].construction = this;
		}
		return outputs;
	}

	public void recompute() {
		AbstractGeometry model = parent != null ? parent : AbstractGeometry.euclideanModel;
		Vec first = ((Point2) outputs[0]).coordinates;
		scaledA.assign(pointA);
		scaledB.assign(pointB);
		if (!scaledA.isAtInfinity()) scaledA.dehomogenize();
		if (!scaledB.isAtInfinity()) scaledB.dehomogenize();
		if (model instanceof Draggable) {
			Draggable euclid = (Draggable) model;
			euclid.moveTo(pointA, pointB, first);
			if (outputs.length > 1) {
				// The other root is the harmonic conjugate, the point at infinity of the join.
				valueA.setDot(euclid.getHandle(), scaledA);
				valueB.setDot(euclid.getHandle(), scaledB);
				work.assign(scaledB).scale(valueA);
				((Point2) outputs[1]).coordinates.assign(scaledA).scale(valueB).subtract(work).normalize();
			}
			return;
		}
		// The values of both points in the absolute conic, and their roots.
		work.assign(scaledA).transform(model.primaryTransform);
		valueA.setDot(scaledA, work).sqrt();
		work.assign(scaledB).transform(model.primaryTransform);
		valueB.setDot(scaledB, work).sqrt();
		work.assign(scaledB).scale(valueA);
		first.assign(scaledA).scale(valueB).add(work).normalize();
		// Points inside the absolute have imaginary roots: the common factor i is scaled away.
		first.canonicalize();
		if (outputs.length > 1) {
			((Point2) outputs[1]).coordinates.assign(scaledA).scale(valueB).subtract(work).normalize();
			((Point2) outputs[1]).coordinates.canonicalize();
		}
	}

	private boolean isEuclidean() {
		return parent == null || parent instanceof Draggable;
	}
}
