package de.telnetec.algorithms;

import app.construction.Point2;
import app.construction.PointConstruction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/** The line through two points: the cross product of their coordinates. */
public class Join extends TwoPointAlgorithm {

	/** The coordinates of the two points. */
	public Vec pointA, pointB;

	/** The coordinates of the output line. */
	public Vec line;

	public void setInputs(PGElement[] in) {
		super.setInputs(in);
		pointA = ((Point2) inputs[0]).coordinates;
		pointB = ((Point2) inputs[1]).coordinates;
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] {new PointConstruction()};
		outputs[0].construction = this;
		line = ((PointConstruction) outputs[0]).coordinates;
		return outputs;
	}

	public void recompute() {
		line.cross(pointA, pointB).normalize();
	}
}
