package app.construction;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

/**
  * Base of a geometry model, with helpers that convert between vector and complex coordinates.
  */
public abstract class AbstractGeometry {

	/**
	 * Shared model instances, one per geometry kind, created once when the class loads and reused
	 * by every geometry.
	 */
	static public final Elliptic ellipticModel = new Elliptic();
	static public final Euclidean euclideanModel = new Euclidean();
	static public final Hyperbolic hyperbolicModel = new Hyperbolic();

	public Matrix3 primaryTransform;
	public Matrix3 inverseTransform;
	public Complex offset;
	public Complex scale;
	private Vec spareVecA = new Vec();
	private Vec spareVecB = new Vec();

	/**
	 * Homogeneous reference points with third coordinate 1: the origin (0,0), the unit points on
	 * both axes, and (1,1).
	 */
	public Vec origin = new Vec(0.0, 0.0, 1.0);
	public Vec unitY = new Vec(0.0, 1.0, 1.0);
	public Vec unitX = new Vec(1.0, 0.0, 1.0);
	public Vec unitXY = new Vec(1.0, 1.0, 1.0);

	public ElementHandler getHandler(){
		return handler;
	}

	public void setHandler(ElementHandler h){
		handler=h;
	}

	public ElementHandler handler;

	/** The basis the geometry is seen in (its handler), or null when it is the plane itself. */
	public ElementHandler getTransform() {
		return getHandler();
	}

	/**
	 * Maps a point given in the coordinates of the handler's basis into the plane, in place.
	 * Without a handler the point stays as it is.
	 */
	public Vec apply(Vec v) {
		return handler == null ? v : handler.toOrigin(v);
	}

	/**
	 * Maps a line like apply maps a point: lines go with the inverse transpose of the point map.
	 */
	public Vec applyToLine(Vec v) {
		return handler == null ? v : handler.inverseOffset(v);
	}

	/**
	 * The inverse of apply: takes a point of the plane back into the handler's basis, in place.
	 */
	public Vec invert(Vec v) {
		return handler == null ? v : handler.offsetPoint(v);
	}

	/**
	 * The inverse of applyToLine.
	 */
	public Vec invertLine(Vec v) {
		return handler == null ? v : handler.originPoint(v);
	}

	/**
	 * The base geometry never reports itself degenerate; subclasses may override.
	 */
	public boolean isDegenerate() {
		return false;
	}

	public Vec getOrigin() {
		return origin;
	}

	public Vec getUnitY() {
		return unitY;
	}

	public Vec getUnitX() {
		return unitX;
	}

	public Vec getUnitXY() {
		return unitXY;
	}

	//calculate the point 'start'-from 'a' and 'b', but with respect to internal transformation
	public void mapPoint(Vec a, Vec b, Vec start) {
		// a goes through the inverse transform first and is then joined with b; the result is
		// written into start.
		start.assign(a).transform(inverseTransform).cross(b);
	}

	public Matrix3 workA = new Matrix3();
	public Matrix3 workB = new Matrix3();
	public Matrix3 workC = new Matrix3();

	//calculate the projection 'start'-from 'a' and 'b', but with respect to internal transformation
	public void projectPoint(Vec a, Vec b, Matrix3 start) {

		//and we need to be thread-safe
		synchronized (workA) {
			// Locks are nested in the fixed order workA, workB, workC; any code that locks more
			// than one of them must keep this order.
			synchronized (workB) {
				synchronized (workC) {

					workA.set(inverseTransform);
					workB.setCrossMatrix(a);

					// Builds Bᵀ·(A·B): the inverse transform conjugated by the state built from
					// a.
					workC.set(workB).transpose().multiply(workA.multiply(workB));

					start.combine(workC, primaryTransform, b);
				}
			}
		}

	}

	private Complex scratchComplexA = new Complex();
	private Complex scratchComplexB = new Complex();
	private Complex scratchComplexC = new Complex();
	private Complex scratchComplexD = new Complex();
	private Vec scratchVecC = new Vec();
	private Vec scratchVecD = new Vec();
	private Vec scratchVecE = new Vec();
	private Vec scratchVecF = new Vec();

	//same but start from a complex value
	public void projectComplex(Vec a, Complex c, Matrix3 start) {

		// The root of c is divided by offset and exponentiated into scratchComplexB; this must
		// happen before scratchComplexA is reused as computeValue's output below.
		scratchComplexA.assign(c).sqrt();
		scratchComplexA.divide(offset);
		scratchComplexB.exp(scratchComplexA);

		// The line through a and the line at infinity gives the direction for the two tangent
		// points of the primary transform.
		scratchVecC.cross(a, Vec.LINE_AT_INFINITY);
		primaryTransform.intersectLine(scratchVecC, scratchVecD, scratchVecE);
		scratchComplexC.setDeterminant(scratchVecC, scratchVecD, a);
		scratchComplexD.setDeterminant(scratchVecC, scratchVecE, a).negate();

		// Only the second ratio is scaled by the exponentiated value; the first ratio scales the
		// other tangent point unchanged, and their sum is scratchVecF.
		scratchComplexD.multiply(scratchComplexB);
		scratchVecD.scale(scratchComplexD);
		scratchVecE.scale(scratchComplexC);
		scratchVecF.assign(scratchVecD).add(scratchVecE);
		computeValue(a, scratchVecF, scratchComplexA);

		projectPoint(a, scratchVecF, start);

	}

	//same but start from a complex value
	public void projectComplexOffset(Vec a, Complex co, Matrix3 start) {

		//like projectComplex, but without applying the offset

		scratchVecC.cross(a, Vec.LINE_AT_INFINITY);
		primaryTransform.intersectLine(scratchVecC, scratchVecD, scratchVecE);
		scratchComplexC.setDeterminant(scratchVecC, scratchVecD, a);
		scratchComplexD.setDeterminant(scratchVecC, scratchVecE, a).negate();

		// Same construction as projectComplex, but co is the factor as given, with no conjugation,
		// offset or inversion.
		scratchComplexD.multiply(co);
		scratchVecD.scale(scratchComplexD);
		scratchVecE.scale(scratchComplexC);
		scratchVecF.assign(scratchVecD).add(scratchVecE);
		computeValue(a, scratchVecF, scratchComplexA);

		projectPoint(a, scratchVecF, start);

	}

	/**
	 * Empty in the base class; subclasses may override.
	 */
	public void updateFrame(Matrix3 frame, Complex scale) {
	}

	public Vec diffVec = new Vec();
	public Vec tangentA = new Vec();
	public Vec tangentB = new Vec();

	public Complex termA = new Complex();
	public Complex termB = new Complex();
	public Complex termC = new Complex();
	public Complex termD = new Complex();
	public Complex sumTerm = new Complex();

	/**
	 * Same four-term product as computeValue, but tangents come from the inverse transform, ratios
	 * are taken against the meet of a and b, and the result is scaled by scale, not offset. Always
	 * returns true.
	 */
	public boolean computeCrossRatio(Vec a, Vec b, Complex factor) {
		diffVec.cross(a, b);

		inverseTransform.intersectLine(diffVec, tangentA, tangentB);

		termA.setDeterminant(diffVec, a, tangentA);
		termB.setDeterminant(diffVec, a, tangentB);
		termC.setDeterminant(diffVec, b, tangentA);
		termD.setDeterminant(diffVec, b, tangentB);
		// Chained left to right, giving the cross ratio termA · termD / (termB · termC).
		sumTerm.assign(termA).divide(termB).divide(termC).multiply(termD);
		factor.log(sumTerm).multiply(scale);

		return true;
	}

	public Vec gradientA = new Vec();
	public Vec gradientB = new Vec();
	public Vec normalA = new Vec();
	public Vec normalB = new Vec();
	public Vec normalOut = new Vec();

	/**
	 * Holds every shared vector it writes, plus workA, for the whole computation; workA is locked
	 * last here.
	 */
	public void paintHandle(Matrix3 frame, Vec level) {
		synchronized (diffVec) {
			synchronized (gradientA) {
				synchronized (gradientB) {
					synchronized (normalA) {
						synchronized (normalB) {
							synchronized (normalOut) {
								synchronized (workA) {
									diffVec.assign(Math.random(), Math.random(), Math.random());

									gradientA.assign(Math.random(), Math.random(), Math.random());
									workA.setAdjoint(frame);

									gradientB.assign(diffVec).transform(workA).normalize();
									normalA.assign(gradientA).transform(workA).normalize();

									//transform
									mapPoint(diffVec, gradientB, normalB);
									mapPoint(gradientA, normalA, normalOut);

									normalB.normalize();
									normalOut.normalize();

									// level is the normalized cross product of the two mapped,
									// normalized vectors.
									level.cross(normalB, normalOut).normalize();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A zero cross product, for example a equal to b, yields 0 without using the transform;
	 * otherwise the logarithm of the product is multiplied by offset. Always returns true.
	 */
	public boolean computeValue(Vec a, Vec b, Complex value) {

		diffVec.cross(a, b);
		if (diffVec.isZero()) {
			value.assign(0.0, 0.0);
			return true;
		}

		primaryTransform.intersectLine(diffVec, tangentA, tangentB);

		termA.setDeterminant(diffVec, a, tangentA);
		termB.setDeterminant(diffVec, a, tangentB);
		termC.setDeterminant(diffVec, b, tangentA);
		termD.setDeterminant(diffVec, b, tangentB);
		sumTerm.assign(termA).divide(termB).divide(termC).multiply(termD);

		value.log(sumTerm);

		value.multiply(offset);

		return true;
	}

	/**
	 * Like computeValue, but with no zero check, no logarithm and no offset factor.
	 */
	public boolean computeValueNoScale(Vec a, Vec b, Complex value) {

		diffVec.cross(a, b);

		primaryTransform.intersectLine(diffVec, tangentA, tangentB);

		termA.setDeterminant(diffVec, a, tangentA);
		termB.setDeterminant(diffVec, a, tangentB);
		termC.setDeterminant(diffVec, b, tangentA);
		termD.setDeterminant(diffVec, b, tangentB);

		value.assign(termA).divide(termB).divide(termC).multiply(termD);

		return true;
	}

	/**
	 * Squares computeValue's result in place.
	 */
	public boolean distance(Vec a, Vec b, Complex value) {

		computeValue(a, b, value);
		value.multiply(value);

		return true;
	}



	public Matrix3 getConic() {
		return primaryTransform;
	}

	public Matrix3 getValue() {
		return inverseTransform;
	}

	public Complex getScale() {
		return scale;
	}

	public void printGeometry(PrintWriter e) {
		String className = getClass().getName();
		// Strips the 23-character package prefix, so classes in that package print only their
		// simple name; other classes keep the full name.
		if(className.startsWith("de.telnetec.geometry.")) {
			className = className.substring(21);
		}
		e.println("Geometry:=" + className + ";");
	}

	/**
	 * The base geometry is never inverted; subclasses may override.
	 */
	public boolean isInverted() {
		return false;
	}

	/**
	 * The translation that moves the point a to the point b.
	 */
	public static Matrix3 fromOnePair(Vec a, Vec b) {
		Vec p = new Vec(a).dehomogenize();
		Vec q = new Vec(b).dehomogenize();
		return new Matrix3().set(1, 0, 0, 0, q.xr - p.xr, q.xi - p.xi,
				0, 0, 1, 0, q.yr - p.yr, q.yi - p.yi,
				0, 0, 0, 0, 1, 0);
	}

	/**
	 * The similarity (rotation, scaling and translation, keeping the orientation) that maps a to
	 * a1 and b to b1. It is the affine map that also takes the third corner of the square on a, b
	 * to the matching corner on a1, b1.
	 */
	public static Matrix3 fromTwoPairs(Vec a, Vec a1, Vec b, Vec b1) {
		return fromThreePairs(a, a1, b, b1, squareCorner(a, b), squareCorner(a1, b1));
	}

	/**
	 * The point a + r, where r is b - a turned by a right angle, (x, y) to (-y, x).
	 */
	private static Vec squareCorner(Vec a, Vec b) {
		Vec p = new Vec(a).dehomogenize();
		Vec q = new Vec(b).dehomogenize();
		return new Vec().assign(p.xr - (q.yr - p.yr), p.xi - (q.yi - p.yi),
				p.yr + (q.xr - p.xr), p.yi + (q.xi - p.xi), 1, 0);
	}

	/**
	 * The affine map that takes a to a1, b to b1 and c to c1. With the points as the columns of P
	 * and their images as the columns of Q, all with z = 1, the map is Q·P⁻¹.
	 */
	public static Matrix3 fromThreePairs(Vec a, Vec a1, Vec b, Vec b1, Vec c, Vec c1) {
		Matrix3 p = columns(new Vec(a).dehomogenize(), new Vec(b).dehomogenize(),
				new Vec(c).dehomogenize());
		Matrix3 q = columns(new Vec(a1).dehomogenize(), new Vec(b1).dehomogenize(),
				new Vec(c1).dehomogenize());
		return q.multiply(p.invert());
	}

	/**
	 * The projective transformation that takes a to a1, b to b1, c to c1 and d to d1, up to a
	 * factor. P maps the unit points (1,0,0), (0,1,0), (0,0,1) and (1,1,1) to a, b, c and d, Q
	 * maps them to the images, and the map is Q·P⁻¹.
	 */
	public static Matrix3 fromFourPairs(Vec a, Vec a1, Vec b, Vec b1, Vec c, Vec c1, Vec d, Vec d1) {
		Matrix3 p = projectiveBasis(a, b, c, d);
		Matrix3 q = projectiveBasis(a1, b1, c1, d1);
		return q.multiply(p.invert());
	}

	/**
	 * The matrix with the columns a, b and c, each scaled so that their sum is d.
	 */
	private static Matrix3 projectiveBasis(Vec a, Vec b, Vec c, Vec d) {
		Matrix3 m = columns(a, b, c);
		Vec f = new Vec(d).transform(m.copy().invert());
		Matrix3 scale = new Matrix3().set(f.xr, f.xi, 0, 0, 0, 0,
				0, 0, f.yr, f.yi, 0, 0,
				0, 0, 0, 0, f.zr, f.zi);
		return m.multiply(scale);
	}

	private static Matrix3 columns(Vec a, Vec b, Vec c) {
		return new Matrix3(a, b, c).transpose();
	}



	/**
	 * The angle from the line a to the line b, as Laguerre's formula gives it: the logarithm of
	 * their cross ratio with the absolute (computeCrossRatio), taken modulo pi into [0, pi), as
	 * DefinePolygonPP reads it (the inner angle of the corner on the side the turn goes).
	 */
	public boolean computeAngle(Vec a, Vec b, Complex angle) {
		computeCrossRatio(a, b, angle);
		angle.assign((angle.re % Math.PI + Math.PI) % Math.PI);
		return true;
	}

	/** The model's class name, which keys its name and icon in the Messages bundle. */
	public String toString() {
		return getClass().getName();
	}
}
