package de.telnetec.algorithms;

import app.construction.ArrowSegment;
import app.construction.Point2;
import app.construction.SegmentAlgorithm;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The segment between two points: its line is their join, its end points are the two points and
 * its control point is their affine midpoint, so the segment meant is the one between them.
 */
public class Segment extends TwoPointAlgorithm implements SegmentAlgorithm {

	/** The coordinates of the two end points. */
	public Vec pointA, pointB;

	/** The output segment. */
	public ArrowSegment segment;

	private Vec startPoint = new Vec();
	private Vec endPoint = new Vec();

	public void setInputs(PGElement[] in) {
		super.setInputs(in);
		pointA = ((Point2) inputs[0]).coordinates;
		pointB = ((Point2) inputs[1]).coordinates;
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] {new ArrowSegment()};
		outputs[0].construction = this;
		segment = (ArrowSegment) outputs[0];
		return outputs;
	}

	public void recompute() {
		segment.coordinates.cross(pointA, pointB).normalize();
		segment.pointA.assign(pointA);
		segment.pointB.assign(pointB);
		// With both points scaled to z = 1 their sum is twice their midpoint; a point at infinity
		// stays as it is, and the sum is then a point on the ray from the finite end.
		startPoint.assign(pointA).dehomogenize();
		endPoint.assign(pointB).dehomogenize();
		segment.controlPoint.assign(startPoint).add(endPoint).normalize();
	}

	/** The first end point. */
	public Vec getOrigin() {
		return pointA;
	}

	/** The second end point. */
	public Vec getEnd() {
		return pointB;
	}
}
