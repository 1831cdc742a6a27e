package de.telnetec.geometry;

import app.construction.AbstractGeometry;
import app.construction.Matrix3;
import de.telnetec.math.Complex;

/**
 * The hyperbolic plane in the Klein model: the points inside the unit circle, with the absolute
 * conic x² + y² - z² = 0. The distance of two points is half the logarithm of their cross ratio
 * with the two points where their line meets the unit circle, and the angle of two lines is
 * -i/2 times the logarithm of their cross ratio with the two tangents from their meet.
 */
public class Hyperbolic extends AbstractGeometry {

	public Hyperbolic() {
		// The absolute for points, and its adjoint, the same circle for lines.
		primaryTransform = new Matrix3(1, 1, -1, 0, 0, 0);
		inverseTransform = new Matrix3().setAdjoint(primaryTransform);
		offset = new Complex(0.5, 0);
		scale = new Complex(0, -0.5);
	}
}
