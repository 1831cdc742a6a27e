package de.telnetec.algorithms;

import app.construction.AbstractGeometry;
import app.construction.ElementData;
import app.construction.Matrix3;
import app.construction.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The circle with a given centre through a given point, in the metric of the parent geometry:
 * the squared distance of the two points is the squared radius (projectComplex).
 */
public class CircleMP extends TwoPointAlgorithm {

	/** The coordinates of the centre and of the point on the circle. */
	public Vec center, rim;

	/** The matrix of the output circle. */
	public Matrix3 transform;

	private Complex radiusSquared = new Complex();

	public void setInputs(PGElement[] in) {
		super.setInputs(in);
		center = ((Point2) inputs[0]).coordinates;
		rim = ((Point2) inputs[1]).coordinates;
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
		model.distance(center, rim, radiusSquared);
		model.projectComplex(center, radiusSquared, transform);
		// The circle takes the centre's state, as the other circles do.
		transform.setComplex(center.complex);
	}
}
