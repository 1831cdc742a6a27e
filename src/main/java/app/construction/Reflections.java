package app.construction;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The Euclidean reflections as projective transformations: 3×3 matrices M that map a point v to
 * M·v (see Matrix3). The entries follow the homogeneous coordinates given, which may be complex.
 */
public class Reflections {

    /**
     * The reflection in the point p = (x, y, z): [[-z, 0, 2x], [0, -z, 2y], [0, 0, z]], which maps
     * a point q to 2p - q; for example the reflection in (1, 2, 1) maps (0, 0, 1) to (2, 4, 1).
     */
    public static Matrix3 pointReflection(Vec p) {
        Complex x = new Complex(p.xr, p.xi);
        Complex y = new Complex(p.yr, p.yi);
        Complex z = new Complex(p.zr, p.zi);
        Complex zero = new Complex();
        return new Matrix3(new Complex(z).negate(), zero, new Complex(x).scale(2),
                zero, new Complex(z).negate(), new Complex(y).scale(2),
                zero, zero, z);
    }

    /**
     * The reflection in the line l = (a, b, c), the points with ax + by + cz = 0:
     * (a² + b²)·I - 2·n·lᵀ with n = (a, b, 0). It fixes the points of l; for example the
     * reflection in the x-axis (0, 1, 0) maps (1, 2, 1) to (1, -2, 1), up to a factor.
     */
    public static Matrix3 lineReflection(Vec l) {
        Complex a = new Complex(l.xr, l.xi);
        Complex b = new Complex(l.yr, l.yi);
        Complex c = new Complex(l.zr, l.zi);
        Complex aa = new Complex().assignProduct(a, a);
        Complex bb = new Complex().assignProduct(b, b);
        Complex ab2 = new Complex().assignProduct(a, b).scale(-2);
        Complex zero = new Complex();
        return new Matrix3(new Complex(bb).subtract(aa), ab2, new Complex().assignProduct(a, c).scale(-2),
                ab2, new Complex(aa).subtract(bb), new Complex().assignProduct(b, c).scale(-2),
                zero, zero, new Complex(aa).add(bb));
    }
}
