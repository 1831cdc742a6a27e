package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.PointConstruction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * A line without inputs, in a random direction at a random distance below 1 from the origin,
 * chosen once when the step is made; the helper constructions use it to pick points on a curve.
 * It is saved as its trailing argument, so a loaded construction keeps the same line.
 */
public class RandomLine extends AbstractAlgorithm {

	/** The coordinates of the line. */
	public Vec line = new Vec();

	public RandomLine() {
		double angle = Math.random() * Math.PI;
		line.assign(Math.cos(angle), Math.sin(angle), -Math.random()).normalize();
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] {new PointConstruction()};
		outputs[0].construction = this;
		return outputs;
	}

	public void recompute() {
		((PointConstruction) outputs[0]).coordinates.assign(line);
	}

	/** The one trailing argument is the line. */
	public int getTrailingArgCount() {
		return 1;
	}

	public void setTrailingArgs(Vector a) {
		line.assign((Vec) a.elementAt(0));
	}

	public void prepareArgs(Vector a) {
		a.addElement(line);
	}
}
