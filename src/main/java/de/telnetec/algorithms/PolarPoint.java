package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.ElementData;
import app.construction.Matrix3;
import app.construction.Point2;
import app.construction.PointConstruction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The polar of a point with respect to a conic: the line C·p. Inputs are the point, then the
 * conic; for a point on the conic it is the tangent there.
 */
public class PolarPoint extends AbstractAlgorithm {

	/** The coordinates of the point. */
	public Vec point;

	/** The matrix of the conic. */
	public Matrix3 conic;

	/** The coordinates of the output line. */
	public Vec polar;

	public void setInputs(PGElement[] in) {
		super.setInputs(in);
		point = ((Point2) inputs[0]).coordinates;
		conic = ((ElementData) inputs[1]).matrix;
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] {new PointConstruction()};
		outputs[0].construction = this;
		polar = ((PointConstruction) outputs[0]).coordinates;
		return outputs;
	}

	public void recompute() {
		polar.assign(point).transform(conic).normalize();
	}
}
