package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.ElementData;
import app.construction.Matrix3;
import app.construction.Point2;
import app.construction.PointConstruction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The pole of a line with respect to a conic: the point adj(C)·l, whose polar is the line.
 * Inputs are the line, then the conic.
 */
public class PolarLine extends AbstractAlgorithm {

	/** The coordinates of the line. */
	public Vec line;

	/** The matrix of the conic. */
	public Matrix3 conic;

	/** The coordinates of the output point. */
	public Vec pole;

	private Matrix3 dual = new Matrix3();

	public void setInputs(PGElement[] in) {
		super.setInputs(in);
		line = ((PointConstruction) inputs[0]).coordinates;
		conic = ((ElementData) inputs[1]).matrix;
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] {new Point2()};
		outputs[0].construction = this;
		pole = ((Point2) outputs[0]).coordinates;
		return outputs;
	}

	public void recompute() {
		dual.setAdjoint(conic);
		pole.assign(line).transform(dual).normalize();
	}
}
