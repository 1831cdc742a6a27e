package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.ElementFilter;
import app.construction.ElementSet;
import app.construction.Point2;
import app.construction.PointConstruction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/** The line through two points: the cross product of their coordinates. */
public class Join extends AbstractAlgorithm implements MultiAddable {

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

	/** Both inputs are points placed by the mode. */
	public int getArity() {
		return 0;
	}

	public ElementFilter getTemplate() {
		return ElementFilter.ALL;
	}

	/** Fewer than two points give their count + 1, two or more give 0. */
	public int getKind(ElementSet defs) {
		return defs.countSlot0() < 2 ? defs.countSlot0() + 1 : 0;
	}

	public void defineFrom(ElementSet defs) {
		setInputs(new PGElement[] {defs.getSlot0(0), defs.getSlot0(1)});
	}

	/** Exactly two points and nothing else. */
	public boolean acceptsDefinition(ElementSet defs) {
		return defs.countSlot0() == 2 && defs.size() == 2;
	}
}
