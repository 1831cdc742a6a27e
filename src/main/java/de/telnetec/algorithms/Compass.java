package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.AbstractGeometry;
import app.construction.ElementData;
import app.construction.ElementSet;
import app.construction.Matrix3;
import app.construction.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The compass: the circle around the third point whose radius is the distance of the first two,
 * in the metric of the parent geometry.
 */
public class Compass extends AbstractAlgorithm implements Definable {

	/** The two points that give the radius, and the centre. */
	public Vec radiusStart, radiusEnd, center;

	/** The matrix of the output circle. */
	public Matrix3 transform;

	private Complex radiusSquared = new Complex();

	public void setInputs(PGElement[] in) {
		super.setInputs(in);
		radiusStart = ((Point2) inputs[0]).coordinates;
		radiusEnd = ((Point2) inputs[1]).coordinates;
		center = ((Point2) inputs[2]).coordinates;
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] {new ElementData()};
		transform = ((ElementData) outputs[0]).matrix;
		outputs[0].construction = this;
		((ElementData) outputs[0]).setParent(parent);
		return outputs;
	}

	public void recompute() {
		AbstractGeometry model = parent != null ? parent : AbstractGeometry.euclideanModel;
		model.distance(radiusStart, radiusEnd, radiusSquared);
		model.projectComplex(center, radiusSquared, transform);
		transform.setComplex(center.complex);
	}

	/** Fewer than three points give their count + 1, three or more give 0. */
	public int getKind(ElementSet defs) {
		return defs.countSlot0() < 3 ? defs.countSlot0() + 1 : 0;
	}

	/** The points in the order picked: the two for the radius, then the centre. */
	public void defineFrom(ElementSet defs) {
		setInputs(new PGElement[] {defs.getSlot0(0), defs.getSlot0(1), defs.getSlot0(2)});
	}

	/** Exactly three points and nothing else. */
	public boolean acceptsDefinition(ElementSet defs) {
		return defs.countSlot0() == 3 && defs.size() == 3;
	}
}
