package de.telnetec.geometry;

import app.construction.AbstractGeometry;
import app.construction.Matrix3;
import de.telnetec.math.Complex;

/**
 * The elliptic plane, the sphere with antipodal points identified, seen from its centre: the
 * absolute conic is x² + y² + z² = 0, without real points. Distances and angles are both i/2
 * times the logarithm of a cross ratio with the absolute, so the distance of two points is the
 * angle between their vectors and lies between 0 and π/2.
 */
public class Elliptic extends AbstractGeometry {

	public Elliptic() {
		primaryTransform = new Matrix3(1, 1, 1, 0, 0, 0);
		inverseTransform = new Matrix3().setAdjoint(primaryTransform);
		offset = new Complex(0, 0.5);
		scale = new Complex(0, 0.5);
	}
}
