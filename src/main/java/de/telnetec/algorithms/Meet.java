package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.ElementSet;
import app.construction.Point2;
import app.construction.PointConstruction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/** The point where two lines meet: the cross product of their coordinates. */
public class Meet extends AbstractAlgorithm implements Definable {

	/** The coordinates of the two lines. */
	public Vec lineA, lineB;

	/** The coordinates of the output point. */
	public Vec meetPoint;

	public void setInputs(PGElement[] in) {
		super.setInputs(in);
		lineA = ((PointConstruction) inputs[0]).coordinates;
		lineB = ((PointConstruction) inputs[1]).coordinates;
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] {new Point2()};
		outputs[0].construction = this;
		meetPoint = ((Point2) outputs[0]).coordinates;
		return outputs;
	}

	public void recompute() {
		meetPoint.cross(lineA, lineB).normalize();
	}

	/** Fewer than two lines give their count + 1, two or more give 0. */
	public int getKind(ElementSet defs) {
		return defs.countSlot1() < 2 ? defs.countSlot1() + 1 : 0;
	}

	/**
	 * Takes the first two lines. The output is made here when there is none yet, as the angle
	 * modes read it straight after defining.
	 */
	public void defineFrom(ElementSet defs) {
		setInputs(new PGElement[] {defs.getSlot1(0), defs.getSlot1(1)});
		if (outputs == null) {
			createElements();
		}
	}

	/** Exactly two lines and nothing else. */
	public boolean acceptsDefinition(ElementSet defs) {
		return defs.countSlot1() == 2 && defs.size() == 2;
	}
}
