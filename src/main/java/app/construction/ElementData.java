package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * A conic of the construction: the points v with vᵀ·matrix·v = 0. The algorithm that makes it
 * writes the matrix in place. After each recompute the conic notes whether it is a circle of the
 * Euclidean, the hyperbolic or the elliptic geometry, so that views and modes can treat circles
 * apart from other conics.
 */
public class ElementData extends CustomElement {

    /** The symmetric matrix of the conic; update it in place and never replace the field. */
    public Matrix3 matrix = new Matrix3();

    /** A Euclidean circle: the conic passes through the two circle points (1, ±i, 0). */
    public boolean isCircle;

    /**
     * A circle of the hyperbolic geometry, whose absolute is x² + y² = z²: its centre lies inside
     * the absolute.
     */
    public boolean hyperbolicCircle;

    /** A circle of the elliptic geometry, whose absolute is x² + y² + z² = 0. */
    public boolean ellipticCircle;

    /** The geometry the conic was made in. */
    public AbstractGeometry parent;

    /** Values below this size, relative to the matrix, count as zero. */
    private static final double TOLERANCE = 1e-9;

    /** Rank tests near a double eigenvalue, whose roots are exact only to about √ε. */
    private static final double RANK_TOLERANCE = 1e-6;

    private static final Matrix3 HYPERBOLIC_ABSOLUTE = new Matrix3(1, 1, -1, 0, 0, 0);

    private static final Matrix3 ELLIPTIC_ABSOLUTE = new Matrix3(1, 1, 1, 0, 0, 0);

    public void setParent(AbstractGeometry parent) {
        this.parent = parent;
    }

    /** v becomes the centre of the conic, the pole of the line at infinity; returns v. */
    public Vec getCenter(Vec v) {
        return v.setCenterOf(matrix);
    }

    /**
     * Validity as for every element; then the circle flags are taken anew from the matrix, which
     * the algorithm has just recomputed.
     */
    public void updateValidity() {
        super.updateValidity();
        classify();
    }

    /** Sets the three circle flags from the current matrix. */
    public void classify() {
        double size = Math.sqrt(normSquared(matrix));
        if (size == 0 || Double.isNaN(size) || Double.isInfinite(size)) {
            isCircle = hyperbolicCircle = ellipticCircle = false;
            return;
        }
        Complex a00 = new Complex(matrix.re00, matrix.im00);
        Complex a11 = new Complex(matrix.re11, matrix.im11);
        Complex a01 = new Complex(matrix.re01, matrix.im01);
        isCircle = a00.abs() > TOLERANCE * size
            && new Complex(a00).subtract(a11).abs() <= TOLERANCE * size
            && a01.abs() <= TOLERANCE * size;
        hyperbolicCircle = touchesTwice(HYPERBOLIC_ABSOLUTE, true);
        ellipticCircle = touchesTwice(ELLIPTIC_ABSOLUTE, false);
    }

    /**
     * True where the conic is λ·absolute + μ·l·lᵀ for a number λ ≠ 0 and a line l: it touches the
     * absolute twice, so it is a circle of that geometry with the pole of l as centre. Then λ is
     * a double eigenvalue of absolute⁻¹·matrix (the absolutes here are their own inverses) and
     * matrix - λ·absolute has rank 1. The absolute itself (μ = 0) is no circle. With
     * centreInside the centre must be a real point inside the absolute, lᵀ·absolute·l < 0; other
     * conics of this form are the curves at a fixed distance from a line.
     */
    private boolean touchesTwice(Matrix3 absolute, boolean centreInside) {
        Complex[] r = {new Complex(), new Complex(), new Complex()};
        new Matrix3().set(absolute).multiply(matrix).eigenvalues(r[0], r[1], r[2]);
        // The double eigenvalue is the mean of the two nearest roots.
        int a = 0, b = 1;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            int j = (i + 1) % 3;
            double d = new Complex(r[i]).subtract(r[j]).abs();
            if (d < best) {
                best = d;
                a = i;
                b = j;
            }
        }
        Complex lambda = new Complex(r[a]).add(r[b]).scale(0.5);
        double size = Math.sqrt(normSquared(matrix));
        if (lambda.abs() <= TOLERANCE * size) {
            return false;
        }
        Matrix3 rest = new Matrix3().set(absolute).scale(lambda.negate()).add(matrix);
        double restSize = Math.sqrt(normSquared(rest));
        if (restSize <= RANK_TOLERANCE * size) {
            return false;
        }
        Matrix3 minors = new Matrix3().setAdjoint(rest);
        if (Math.sqrt(normSquared(minors)) > RANK_TOLERANCE * restSize * restSize) {
            return false;
        }
        if (!centreInside) {
            return true;
        }
        // rest = μ·l·lᵀ, so its largest row is a multiple of l.
        Vec[] rows = {
            new Vec(rest.re00, rest.im00, rest.re01, rest.im01, rest.re02, rest.im02),
            new Vec(rest.re10, rest.im10, rest.re11, rest.im11, rest.re12, rest.im12),
            new Vec(rest.re20, rest.im20, rest.re21, rest.im21, rest.re22, rest.im22)};
        Vec l = rows[0];
        for (int i = 1; i < 3; i++) {
            if (rows[i].normSquared() > l.normSquared()) {
                l = rows[i];
            }
        }
        if (!l.isReal()) {
            return false;
        }
        // A real multiple of l: divide by its largest coordinate.
        Complex f = new Complex(l.xr, l.xi);
        if (l.yr * l.yr + l.yi * l.yi > f.absSquared()) {
            f.assign(l.yr, l.yi);
        }
        if (l.zr * l.zr + l.zi * l.zi > f.absSquared()) {
            f.assign(l.zr, l.zi);
        }
        l.scale(f.invert());
        return new Complex().setDot(l, new Vec(l).transform(absolute)).re < 0;
    }

    private static double normSquared(Matrix3 m) {
        return m.re00 * m.re00 + m.im00 * m.im00 + m.re01 * m.re01 + m.im01 * m.im01
            + m.re02 * m.re02 + m.im02 * m.im02 + m.re10 * m.re10 + m.im10 * m.im10
            + m.re11 * m.re11 + m.im11 * m.im11 + m.re12 * m.re12 + m.im12 * m.im12
            + m.re20 * m.re20 + m.im20 * m.im20 + m.re21 * m.re21 + m.im21 * m.im21
            + m.re22 * m.re22 + m.im22 * m.im22;
    }

    /**
     * Two conics are the same where their matrices differ by a factor only.
     */
    public boolean isRelatedTo(PGElement other) {
        if (other.getClass() != getClass()) {
            return false;
        }
        Matrix3 a = new Matrix3().set(matrix).normalize();
        Matrix3 b = new Matrix3().set(((ElementData) other).matrix).normalize();
        // Normalized matrices agree up to a factor of absolute value 1; fix it by the largest entry.
        Complex fa = largestEntry(a);
        Complex fb = largestEntry(b);
        if (fa.isZero() || fb.isZero()) {
            return false;
        }
        a.scale(new Complex(fb).divide(fa));
        return a.sameAs(b);
    }

    private static Complex largestEntry(Matrix3 m) {
        double[][] e = {
            {m.re00, m.im00}, {m.re01, m.im01}, {m.re02, m.im02},
            {m.re10, m.im10}, {m.re11, m.im11}, {m.re12, m.im12},
            {m.re20, m.im20}, {m.re21, m.im21}, {m.re22, m.im22}};
        int k = 0;
        for (int i = 1; i < e.length; i++) {
            if (e[i][0] * e[i][0] + e[i][1] * e[i][1] > e[k][0] * e[k][0] + e[k][1] * e[k][1]) {
                k = i;
            }
        }
        return new Complex(e[k][0], e[k][1]);
    }

    public ElementView createRenderer(ElementVisitor visitor) {
        return visitor.createRenderer(this);
    }

    /** Takes its appearance from the document's style settings (applyStyle). */
    public void setStyleFactory(StyleSettings settings) {
        applyStyle(settings);
    }
}
