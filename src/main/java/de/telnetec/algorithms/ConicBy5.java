package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.ElementData;
import app.construction.ElementSet;
import app.construction.Matrix3;
import app.construction.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The conic through five points. Of the pencil of conics through the first four points, spanned
 * by the line pairs (p1p2, p3p4) and (p1p3, p2p4), it is the one through the fifth. CircleBy3
 * sets the fourth and fifth point (start, end) to the two circle points of its geometry.
 */
public class ConicBy5 extends AbstractAlgorithm implements Definable {

	/** The first three points. */
	public Vec point1, point2, point3;

	/** The fourth and the fifth point. */
	public Vec start, end;

	/** The matrix of the output conic. */
	public Matrix3 transform;

	private Vec lineA = new Vec();
	private Vec lineB = new Vec();
	private Vec lineC = new Vec();
	private Vec lineD = new Vec();
	private Matrix3 pairA = new Matrix3();
	private Matrix3 pairB = new Matrix3();

	public void setInputs(PGElement[] in) {
		super.setInputs(in);
		try {
			point1 = ((Point2) inputs[0]).coordinates;
			point2 = ((Point2) inputs[1]).coordinates;
			point3 = ((Point2) inputs[2]).coordinates;
			start = ((Point2) inputs[3]).coordinates;
			end = ((Point2) inputs[4]).coordinates;
		}
		catch (Exception ex) {ex.printStackTrace();}
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] {new ElementData()};
		transform = ((ElementData) outputs[0]).matrix;
		outputs[0].construction = this;
		((ElementData) outputs[0]).setParent(parent);
		return outputs;
	}

	public void recompute() {
		lineA.cross(point1, point2);
		lineB.cross(point3, start);
		lineC.cross(point1, point3);
		lineD.cross(point2, start);
		pairA.setOuter(lineA, lineB).symmetrize();
		pairB.setOuter(lineC, lineD).symmetrize();
		transform.combine(pairA, pairB, end);
		makeReal(transform);
		transform.setComplex(point1.complex || point2.complex || point3.complex);
	}

	/**
	 * Divides out the phase of the largest entry. Through complex points (the circle points, or
	 * a conjugate pair) the combination is a real conic times a complex factor.
	 */
	static void makeReal(Matrix3 m) {
		double[] re = {m.re00, m.re01, m.re02, m.re10, m.re11, m.re12, m.re20, m.re21, m.re22};
		double[] im = {m.im00, m.im01, m.im02, m.im10, m.im11, m.im12, m.im20, m.im21, m.im22};
		int best = 0;
		for (int i = 1; i < 9; i++) {
			if (re[i] * re[i] + im[i] * im[i] > re[best] * re[best] + im[best] * im[best]) {
				best = i;
			}
		}
		double size = Math.hypot(re[best], im[best]);
		if (size == 0) {
			return;
		}
		m.scale(new Complex(re[best] / size, -im[best] / size)).normalize().clean();
	}

	/** Fewer than five points give their count + 1, five or more give 0. */
	public int getKind(ElementSet defs) {
		return defs.countSlot0() < 5 ? defs.countSlot0() + 1 : 0;
	}

	public void defineFrom(ElementSet defs) {
		setInputs(new PGElement[] {defs.getSlot0(0), defs.getSlot0(1), defs.getSlot0(2),
			defs.getSlot0(3), defs.getSlot0(4)});
	}

	/** Exactly five points. */
	public boolean acceptsDefinition(ElementSet defs) {
		return defs.countSlot0() == 5;
	}
}
