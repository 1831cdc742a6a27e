package de.telnetec.geometry;

import app.construction.AbstractGeometry;
import app.construction.Draggable;
import app.construction.Matrix3;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The Euclidean plane. Its absolute is degenerate: the two circle points start = (1, i, 0) and
 * end = (1, -i, 0) on the line at infinity, the handle. For lines the absolute is the conic
 * x² + y² = 0 through both circle points (inverseTransform, diag(1, 1, 0)); for points it is
 * the line at infinity taken twice (primaryTransform, diag(0, 0, 1)). Angles come from the cross
 * ratio with the two lines to the circle points (Laguerre's formula, -i/2 times its logarithm);
 * distances do not, so they are measured here directly.
 */
public class Euclidean extends AbstractGeometry implements Draggable {

	/** The circle points. */
	public Vec start = new Vec();
	public Vec end = new Vec();

	/** The line at infinity, the join of the circle points. */
	public Vec handle = new Vec();

	public Euclidean() {
		start.assign(1, 0, 0, 1, 0, 0);
		end.assign(1, 0, 0, -1, 0, 0);
		handle.cross(start, end).dehomogenize();
		inverseTransform = new Matrix3().setOuter(start, end).symmetrize();
		primaryTransform = new Matrix3().setAdjoint(inverseTransform);
		// No distance comes from a cross ratio here; angles are -i/2 times its logarithm.
		offset = new Complex(0, 0);
		scale = new Complex(0, -0.5);
	}

	public Vec getStart() {
		return start;
	}

	public Vec getEnd() {
		return end;
	}

	public Vec getHandle() {
		return handle;
	}

	/** Translations and rotations of this plane are motions that keep every distance. */
	public boolean isMovable() {
		return true;
	}

	/**
	 * The Euclidean distance of the points a and b, the root of the sum of the squared
	 * differences of their coordinates; complex for complex points.
	 */
	public boolean computeValue(Vec a, Vec b, Complex value) {
		Vec p = new Vec(a).dehomogenize();
		Vec q = new Vec(b).dehomogenize();
		Complex dx = new Complex(p.xr - q.xr, p.xi - q.xi);
		Complex dy = new Complex(p.yr - q.yr, p.yi - q.yi);
		value.assignProduct(dx, dx).add(dy.multiply(dy)).sqrt();
		return true;
	}

	/**
	 * The circle with the centre a and the squared radius c: the pair of lines from a to the
	 * circle points, (x - ax)² + (y - ay)², less c·z².
	 */
	public void projectComplex(Vec a, Complex c, Matrix3 circle) {
		Vec m = new Vec(a).dehomogenize();
		Matrix3 b = new Matrix3().setCrossMatrix(m);
		Matrix3 lines = new Matrix3().set(inverseTransform).multiply(b);
		Matrix3 rest = new Matrix3().set(primaryTransform).scale(new Complex(c).negate());
		circle.set(b).transpose().multiply(lines).add(rest);
	}

	/**
	 * The centre of the conic: the pole of the line at infinity.
	 */
	public void paintHandle(Matrix3 conic, Vec center) {
		Matrix3 dual = new Matrix3().setAdjoint(conic);
		center.assign(handle).transform(dual).normalize();
	}

	/**
	 * The midpoint of a and b, a·(h·b) + b·(h·a) with h the line at infinity; it is the
	 * harmonic conjugate of the point at infinity of their line.
	 */
	public void moveTo(Vec a, Vec b, Vec midpoint) {
		Complex ha = new Complex().setDot(handle, a);
		Complex hb = new Complex().setDot(handle, b);
		Vec part = new Vec(b).scale(ha);
		midpoint.assign(a).scale(hb).add(part).normalize();
	}

	/**
	 * True where the squared distance of the points p and q is at most the real part of r.
	 */
	public boolean hitTest(Vec p, Complex r, Vec q) {
		Complex d = new Complex();
		distance(p, q, d);
		return d.isValid() && d.re <= r.re;
	}

	/**
	 * The centre of the circle through the points a, b and c, the meet of the perpendicular
	 * bisectors of ab and bc: for three neighbouring points of a curve, its centre of curvature.
	 */
	public void computeTangent(Vec a, Vec b, Vec c, Vec center) {
		Vec mid = new Vec();
		Vec first = new Vec();
		Vec second = new Vec();
		moveTo(a, b, mid);
		mapPoint(new Vec().cross(a, b), mid, first);
		moveTo(b, c, mid);
		mapPoint(new Vec().cross(b, c), mid, second);
		center.cross(first, second).normalize();
	}
}
