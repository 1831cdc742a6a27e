package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.AbstractGeometry;
import app.construction.Point2;
import app.construction.PointConstruction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * The line through a point that makes a fixed angle (in degrees) with a given line, in the
 * metric of the parent geometry. Inputs are the line, then the point. In the pencil of lines
 * through the point, spanned by the two isotropic lines t1, t2 (the tangents from the point to
 * the absolute), the line l = a·t1 + b·t2 turns by the angle θ into a·e^{iθ}·t1 + b·e^{-iθ}·t2,
 * whose cross ratio with l and t1, t2 is e^{2iθ}, the angle θ. A line not through the point is
 * first replaced by the line of the pencil through its meet with the polar of the point (in the
 * Euclidean plane, the parallel).
 */
public class LineByFixedAngle extends AbstractAlgorithm {

	/** The coordinates of the line and of the point. */
	public Vec line, point;

	/** The angle in degrees. */
	public Complex angle = new Complex();

	/** The coordinates of the output line. */
	public Vec result;

	private Vec base = new Vec();
	private Vec tangentA = new Vec();
	private Vec tangentB = new Vec();
	private Vec reference = new Vec();
	private Vec partA = new Vec();
	private Vec partB = new Vec();
	private Complex factorA = new Complex();
	private Complex factorB = new Complex();
	private Complex turn = new Complex();

	public void setAngle(Complex degrees) {
		angle.assign(degrees);
	}

	public void setInputs(PGElement[] in) {
		super.setInputs(in);
		line = ((PointConstruction) inputs[0]).coordinates;
		point = ((Point2) inputs[1]).coordinates;
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] {new PointConstruction()};
		outputs[0].construction = this;
		result = ((PointConstruction) outputs[0]).coordinates;
		return outputs;
	}

	public void recompute() {
		AbstractGeometry model = parent != null ? parent : AbstractGeometry.euclideanModel;
		// The line of the pencil through the point that stands for the given line.
		base.assign(point).transform(model.primaryTransform).cross(line, base).cross(point, base);
		if (base.isZero()) {
			base.assign(line);
		}
		model.inverseTransform.intersectLine(point, tangentA, tangentB);
		// base = a·t1 + b·t2; the determinants with a vector off the pencil give a and b.
		reference.assign(point).conjugate();
		factorA.setDeterminant(base, tangentB, reference)
			.divide(new Complex().setDeterminant(tangentA, tangentB, reference));
		factorB.setDeterminant(base, tangentA, reference)
			.divide(new Complex().setDeterminant(tangentB, tangentA, reference));
		double theta = angle.re * Math.PI / 180.0;
		turn.assign(Math.cos(theta), Math.sin(theta));
		partA.assign(tangentA).scale(factorA.multiply(turn));
		turn.assign(Math.cos(theta), -Math.sin(theta));
		partB.assign(tangentB).scale(factorB.multiply(turn));
		result.assign(partA).add(partB).normalize();
	}

	/** The one trailing argument is the angle. */
	public int getTrailingArgCount() {
		return 1;
	}

	public void setTrailingArgs(Vector a) {
		angle.assign((Complex) a.elementAt(0));
	}

	public void prepareArgs(Vector a) {
		a.addElement(angle);
	}
}
