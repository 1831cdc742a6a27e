package app.construction;

import de.telnetec.math.Vec;

/**
 * The rotation of the sphere view: an orthogonal 3x3 matrix that turns world directions into
 * view directions (x to the right, y down the screen, z toward the viewer). It starts as the
 * identity. transform applies it, apply its inverse (the transpose).
 */
public class Projection {

    private final double[][] m = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};

    /**
     * out becomes the view direction of the world vector in (real and imaginary parts alike);
     * in and out may be the same vector.
     */
    public void transform(Vec in, Vec out) {
        multiply(in, out, false);
    }

    /**
     * out becomes the world direction of the view vector in; in and out may be the same vector.
     */
    public void apply(Vec in, Vec out) {
        multiply(in, out, true);
    }

    /** Takes over the rotation of p. */
    public void set(Projection p) {
        for (int i = 0; i < 3; i++) {
            System.arraycopy(p.m[i], 0, m[i], 0, 3);
        }
    }

    private void multiply(Vec in, Vec out, boolean transposed) {
        double[] re = {in.xr, in.yr, in.zr};
        double[] im = {in.xi, in.yi, in.zi};
        double[] r = new double[3];
        double[] s = new double[3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                double a = transposed ? m[j][i] : m[i][j];
                r[i] += a * re[j];
                s[i] += a * im[j];
            }
        }
        out.assign(r[0], s[0], r[1], s[1], r[2], s[2]);
    }
}
