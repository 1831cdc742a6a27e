package app.construction;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * A 3×3 matrix with complex entries re<i>rc</i> + i·im<i>rc</i> (row r, column c). It stands
 * for a projective transformation, which maps a point v to M·v, or for a conic, the points v
 * with vᵀ·M·v = 0. A new matrix is all zero. The methods change this matrix in place and return
 * it, so that calls can be chained.
 */
public class Matrix3 implements ChainLink {

  /** Below this size, relative to the matrix, a value counts as zero. */
  public static final double EPSILON = 1e-10;

  /** The identity matrix; read it only. */
  public static final Matrix3 IDENTITY = new Matrix3(1, 1, 1, 0, 0, 0);

  public double re00, re01, re02, re10, re11, re12, re20, re21, re22;
  public double im00, im01, im02, im10, im11, im12, im20, im21, im22;

  /**
   * Set where the matrix came from complex input, like Vec.complex: a conic built around a
   * complex point is marked complex too.
   */
  public boolean complex;

  public Matrix3() {
  }

  /**
   * The real symmetric matrix with the diagonal a, b, c and the entries d at (0,1) and (1,0), e
   * at (0,2) and (2,0), f at (1,2) and (2,1); for example (1, 1, -1, 0, 0, 0) is the conic
   * x² + y² = z², the unit circle.
   */
  public Matrix3(double a, double b, double c, double d, double e, double f) {
    set(a, 0, d, 0, e, 0, d, 0, b, 0, f, 0, e, 0, f, 0, c, 0);
  }

  /** The matrix with the rows (a00, a01, a02), (a10, a11, a12) and (a20, a21, a22). */
  public Matrix3(Complex a00, Complex a01, Complex a02, Complex a10, Complex a11, Complex a12,
      Complex a20, Complex a21, Complex a22) {
    set(a00, a01, a02, a10, a11, a12, a20, a21, a22);
  }

  /** The matrix with the rows a, b and c. */
  public Matrix3(Vec a, Vec b, Vec c) {
    set(a.xr, a.xi, a.yr, a.yi, a.zr, a.zi, b.xr, b.xi, b.yr, b.yi, b.zr, b.zi,
        c.xr, c.xi, c.yr, c.yi, c.zr, c.zi);
  }

  public Matrix3 set(Matrix3 m) {
    return set(m.re00, m.im00, m.re01, m.im01, m.re02, m.im02, m.re10, m.im10, m.re11, m.im11,
        m.re12, m.im12, m.re20, m.im20, m.re21, m.im21, m.re22, m.im22);
  }

  /** The entries row by row, each as its real and imaginary part. */
  public Matrix3 set(double r00, double i00, double r01, double i01, double r02, double i02,
      double r10, double i10, double r11, double i11, double r12, double i12,
      double r20, double i20, double r21, double i21, double r22, double i22) {
    re00 = r00;
    im00 = i00;
    re01 = r01;
    im01 = i01;
    re02 = r02;
    im02 = i02;
    re10 = r10;
    im10 = i10;
    re11 = r11;
    im11 = i11;
    re12 = r12;
    im12 = i12;
    re20 = r20;
    im20 = i20;
    re21 = r21;
    im21 = i21;
    re22 = r22;
    im22 = i22;
    return this;
  }

  /** The entries row by row. */
  public Matrix3 set(Complex a00, Complex a01, Complex a02, Complex a10, Complex a11, Complex a12,
      Complex a20, Complex a21, Complex a22) {
    return set(a00.re, a00.im, a01.re, a01.im, a02.re, a02.im, a10.re, a10.im, a11.re, a11.im,
        a12.re, a12.im, a20.re, a20.im, a21.re, a21.im, a22.re, a22.im);
  }

  public Matrix3 copy() {
    return new Matrix3().set(this);
  }

  /** Multiplies every entry by f. */
  public Matrix3 setScale(double f) {
    Complex[][] a = toArray();
    for (int r = 0; r < 3; r++) {
      for (int c = 0; c < 3; c++) {
        a[r][c].scale(f);
      }
    }
    return fromArray(a);
  }

  /** This becomes this·m: m acts first, then this matrix. */
  public Matrix3 multiply(Matrix3 m) {
    return fromArray(product(toArray(), m.toArray()));
  }

  /** This becomes m·this: this matrix acts first, then m. */
  public Matrix3 prepend(Matrix3 m) {
    return fromArray(product(m.toArray(), toArray()));
  }

  public Matrix3 transpose() {
    Complex[][] a = toArray();
    Complex[][] t = new Complex[3][3];
    for (int r = 0; r < 3; r++) {
      for (int c = 0; c < 3; c++) {
        t[r][c] = a[c][r];
      }
    }
    return fromArray(t);
  }

  /**
   * This becomes the adjugate of m, the transposed matrix of cofactors: m times its adjugate is
   * det(m) times the identity. For a conic it is the dual conic, made of the tangent lines.
   */
  public Matrix3 setAdjoint(Matrix3 m) {
    return fromArray(adjugate(m.toArray()));
  }

  /**
   * This becomes its inverse, the adjugate divided by the determinant. A singular matrix has no
   * inverse; it keeps the adjugate, which is the inverse up to a factor wherever one exists.
   */
  public Matrix3 invert() {
    Complex[][] a = toArray();
    Complex d = determinant(a);
    Complex[][] adj = adjugate(a);
    if (!d.isZero()) {
      for (int r = 0; r < 3; r++) {
        for (int c = 0; c < 3; c++) {
          adj[r][c].divide(d);
        }
      }
    }
    return fromArray(adj);
  }

  /** The real part of the determinant. */
  public double determinant() {
    return determinant(toArray()).re;
  }

  /**
   * The rank: 3 for a regular matrix, 2 where only the adjugate is non-zero, 1 for a non-zero
   * matrix whose 2×2 minors all vanish, 0 for the zero matrix.
   */
  public int rank() {
    Complex[][] a = toArray();
    double n = Math.sqrt(normSquared(a));
    if (n == 0) {
      return 0;
    }
    if (determinant(a).abs() > EPSILON * n * n * n) {
      return 3;
    }
    if (Math.sqrt(normSquared(adjugate(a))) > EPSILON * n * n) {
      return 2;
    }
    return 1;
  }

  /**
   * True where the map reverses the orientation near the origin: the real parts of det(M) and of
   * the entry (2,2) have opposite signs. Scaling the matrix by a real factor does not change it.
   */
  public boolean isReversed() {
    return determinant() * re22 < 0;
  }

  /** True for exactly the identity matrix. */
  public boolean isIdentity() {
    return re00 == 1 && re11 == 1 && re22 == 1 && im00 == 0 && im11 == 0 && im22 == 0
        && re01 == 0 && re02 == 0 && re10 == 0 && re12 == 0 && re20 == 0 && re21 == 0
        && im01 == 0 && im02 == 0 && im10 == 0 && im12 == 0 && im20 == 0 && im21 == 0;
  }

  /** True where every entry of m differs from this one by at most EPSILON times their size. */
  public boolean sameAs(Matrix3 m) {
    Complex[][] a = toArray();
    Complex[][] b = m.toArray();
    double size = Math.max(1, Math.sqrt(Math.max(normSquared(a), normSquared(b))));
    for (int r = 0; r < 3; r++) {
      for (int c = 0; c < 3; c++) {
        if (a[r][c].subtract(b[r][c]).abs() > EPSILON * size) {
          return false;
        }
      }
    }
    return true;
  }

  /** Scales the matrix so that the sum of the squared absolute values of its entries is 1. */
  public Matrix3 normalize() {
    double n = Math.sqrt(normSquared(toArray()));
    return n == 0 ? this : setScale(1 / n);
  }

  /** Sets imaginary parts that are tiny beside the matrix's size to zero. */
  public Matrix3 clean() {
    Complex[][] a = toArray();
    double n = Math.sqrt(normSquared(a)) * EPSILON;
    for (int r = 0; r < 3; r++) {
      for (int c = 0; c < 3; c++) {
        if (Math.abs(a[r][c].im) < n) {
          a[r][c].im = 0;
        }
      }
    }
    return fromArray(a);
  }

  /** This becomes this - λ·I, whose kernel holds the eigenvectors for the eigenvalue λ. */
  public Matrix3 subtractEigenvalue(Complex lambda) {
    re00 -= lambda.re;
    im00 -= lambda.im;
    re11 -= lambda.re;
    im11 -= lambda.im;
    re22 -= lambda.re;
    im22 -= lambda.im;
    return this;
  }

  /**
   * The three eigenvalues, the roots of det(λ·I - M) = λ³ - tr(M)·λ² + tr(adj M)·λ - det(M),
   * in no particular order.
   */
  public void eigenvalues(Complex r1, Complex r2, Complex r3) {
    Complex[][] a = toArray();
    Complex tr = trace(a).negate();
    Complex minors = trace(adjugate(a));
    Complex det = determinant(a).negate();
    solveCubic(Complex.ONE, tr, minors, det, r1, r2, r3);
  }

  /**
   * Splits a degenerate conic, one of rank 2 or less, into the two lines it is made of. A double
   * line gives the same line twice.
   */
  public void splitLines(Vec a, Vec b) {
    split(toArray(), a, b);
  }

  /**
   * The two points where the conic meets the line l: for the dual conic (the adjoint) these are
   * the two tangents through the point l. A tangent line gives its point of contact twice.
   */
  public void intersectLine(Vec l, Vec p, Vec q) {
    Complex[][] cross = crossMatrix(l);
    Complex[][] crossT = new Complex[3][3];
    for (int r = 0; r < 3; r++) {
      for (int c = 0; c < 3; c++) {
        crossT[r][c] = cross[c][r];
      }
    }
    // Mₗᵀ·A·Mₗ is the degenerate dual conic of the two points on l.
    split(product(crossT, product(toArray(), cross)), p, q);
  }

  /**
   * The four points where this conic meets the conic m. A degenerate conic λ·this + m of their
   * pencil splits into two lines; each of them meets this conic in two of the points.
   */
  public void intersectConic(Matrix3 m, Vec a, Vec b, Vec c, Vec d) {
    Complex[][] x = toArray();
    Complex[][] y = m.toArray();
    Complex[][] pair;
    Matrix3 conic = this;
    Complex detX = determinant(x);
    double size = Math.sqrt(normSquared(x));
    if (detX.abs() <= EPSILON * size * size * size) {
      // This conic is degenerate itself.
      pair = x;
      conic = m;
    } else {
      // det(λ·X + Y) = det(X)·λ³ + tr(adj(X)·Y)·λ² + tr(X·adj(Y))·λ + det(Y)
      Complex c2 = trace(product(adjugate(x), y));
      Complex c1 = trace(product(x, adjugate(y)));
      Complex lambda = new Complex();
      solveCubic(detX, c2, c1, determinant(y), lambda, new Complex(), new Complex());
      pair = new Complex[3][3];
      for (int r = 0; r < 3; r++) {
        for (int k = 0; k < 3; k++) {
          pair[r][k] = new Complex(x[r][k]).multiply(lambda).add(y[r][k]);
        }
      }
    }
    Vec g = new Vec();
    Vec h = new Vec();
    split(pair, g, h);
    conic.intersectLine(g, a, b);
    conic.intersectLine(h, c, d);
  }

  /**
   * The two finite points where this circle meets the circle m (their other two common points are
   * the circle points at infinity). Scaled to the same x² coefficient the two matrices differ by
   * a conic without quadratic part, z·(l·v): the line at infinity and the radical axis l, which
   * meets this circle in the two points. Concentric circles give the line at infinity itself.
   */
  public void intersectCircle(Matrix3 m, Vec p, Vec q) {
    Complex[][] a = toArray();
    Complex[][] b = m.toArray();
    Complex fa = new Complex(b[0][0]).add(b[1][1]);
    Complex fb = new Complex(a[0][0]).add(a[1][1]);
    Complex[] l = new Complex[3];
    for (int k = 0; k < 3; k++) {
      Complex t = new Complex(b[k][2]).add(b[2][k]).multiply(fb);
      l[k] = new Complex(a[k][2]).add(a[2][k]).multiply(fa).subtract(t);
    }
    // The z² coefficient is the entry (2, 2) once, not the sum of two entries.
    l[2].scale(0.5);
    intersectLine(new Vec().setFromComplex(l[0], l[1], l[2]), p, q);
  }

  /** Takes the entries of the other matrix, as a saved state is restored. */
  public void link(ChainLink next) {
    set((Matrix3) next);
  }

  /** A copy that keeps the current entries. */
  public ChainLink getNext() {
    return copy();
  }

  public Matrix3 setComplex(boolean complex) {
    this.complex = complex;
    return this;
  }

  /** All entries zero and the complex flag cleared: the matrix stands for no conic. */
  public Matrix3 clearState() {
    complex = false;
    return setScale(0);
  }

  /** The matrix with the columns a, b and c. */
  public Matrix3 setColumns(Vec a, Vec b, Vec c) {
    return set(a.xr, a.xi, b.xr, b.xi, c.xr, c.xi, a.yr, a.yi, b.yr, b.yi, c.yr, c.yi,
        a.zr, a.zi, b.zr, b.zi, c.zr, c.zi);
  }

  /** Multiplies the columns by the coordinates of v: column 0 by v.x, 1 by v.y, 2 by v.z. */
  public Matrix3 scaleColumns(Vec v) {
    Complex[][] a = toArray();
    Complex[] f = {new Complex(v.xr, v.xi), new Complex(v.yr, v.yi), new Complex(v.zr, v.zi)};
    for (int r = 0; r < 3; r++) {
      for (int c = 0; c < 3; c++) {
        a[r][c].multiply(f[c]);
      }
    }
    return fromArray(a);
  }

  /** This becomes a·bᵀ: for two lines a and b, the degenerate conic made of both. */
  public Matrix3 setOuter(Vec a, Vec b) {
    Complex[] u = {new Complex(a.xr, a.xi), new Complex(a.yr, a.yi), new Complex(a.zr, a.zi)};
    Complex[] v = {new Complex(b.xr, b.xi), new Complex(b.yr, b.yi), new Complex(b.zr, b.zi)};
    Complex[][] p = new Complex[3][3];
    for (int r = 0; r < 3; r++) {
      for (int c = 0; c < 3; c++) {
        p[r][c] = new Complex(u[r]).multiply(v[c]);
      }
    }
    return fromArray(p);
  }

  /** This becomes (M + Mᵀ) / 2, the symmetric matrix of the same quadratic form. */
  public Matrix3 symmetrize() {
    Complex[][] a = toArray();
    Complex[][] s = new Complex[3][3];
    for (int r = 0; r < 3; r++) {
      for (int c = 0; c < 3; c++) {
        s[r][c] = new Complex(a[r][c]).add(a[c][r]).scale(0.5);
      }
    }
    return fromArray(s);
  }

  /** This becomes the matrix M with M·x = v × x. */
  public Matrix3 setCrossMatrix(Vec v) {
    return fromArray(crossMatrix(v));
  }

  public Matrix3 add(Matrix3 m) {
    Complex[][] a = toArray();
    Complex[][] b = m.toArray();
    for (int r = 0; r < 3; r++) {
      for (int c = 0; c < 3; c++) {
        a[r][c].add(b[r][c]);
      }
    }
    return fromArray(a);
  }

  /** Multiplies every entry by the complex number f. */
  public Matrix3 scale(Complex f) {
    Complex[][] a = toArray();
    for (int r = 0; r < 3; r++) {
      for (int c = 0; c < 3; c++) {
        a[r][c].multiply(f);
      }
    }
    return fromArray(a);
  }

  /**
   * This becomes the conic of the pencil of the conics a and b that passes through the point p:
   * (pᵀ·b·p)·a - (pᵀ·a·p)·b.
   */
  public Matrix3 combine(Matrix3 a, Matrix3 b, Vec p) {
    Complex va = new Complex().setDot(p, new Vec(p).transform(a));
    Complex vb = new Complex().setDot(p, new Vec(p).transform(b));
    Matrix3 t = b.copy().scale(va.negate());
    return set(a).scale(vb).add(t);
  }

  /** The matrix as a script value: the list of its three rows, each a list of three numbers. */
  public Matrix2 toElement() {
    Complex[][] a = toArray();
    Matrix2 rows = new Matrix2();
    for (int r = 0; r < 3; r++) {
      Matrix2 row = new Matrix2();
      for (int c = 0; c < 3; c++) {
        row.add(a[r][c]);
      }
      rows.add(row);
    }
    return rows;
  }

  public String toString() {
    Complex[][] a = toArray();
    StringBuffer s = new StringBuffer("[");
    for (int r = 0; r < 3; r++) {
      s.append(r == 0 ? "[" : ", [");
      for (int c = 0; c < 3; c++) {
        s.append(c == 0 ? "" : ", ").append(a[r][c]);
      }
      s.append("]");
    }
    return s.append("]").toString();
  }

  // --- helpers on 3×3 arrays of complex numbers ---

  private Complex[][] toArray() {
    return new Complex[][] {
        {new Complex(re00, im00), new Complex(re01, im01), new Complex(re02, im02)},
        {new Complex(re10, im10), new Complex(re11, im11), new Complex(re12, im12)},
        {new Complex(re20, im20), new Complex(re21, im21), new Complex(re22, im22)}};
  }

  private Matrix3 fromArray(Complex[][] a) {
    return set(a[0][0], a[0][1], a[0][2], a[1][0], a[1][1], a[1][2], a[2][0], a[2][1], a[2][2]);
  }

  private static Complex[][] product(Complex[][] a, Complex[][] b) {
    Complex[][] p = new Complex[3][3];
    for (int r = 0; r < 3; r++) {
      for (int c = 0; c < 3; c++) {
        p[r][c] = new Complex();
        for (int k = 0; k < 3; k++) {
          p[r][c].add(new Complex(a[r][k]).multiply(b[k][c]));
        }
      }
    }
    return p;
  }

  /** The 2×2 minor a[r1][c1]·a[r2][c2] - a[r1][c2]·a[r2][c1]. */
  private static Complex minor(Complex[][] a, int r1, int r2, int c1, int c2) {
    Complex t = new Complex(a[r1][c2]).multiply(a[r2][c1]);
    return new Complex(a[r1][c1]).multiply(a[r2][c2]).subtract(t);
  }

  private static Complex[][] adjugate(Complex[][] a) {
    Complex[][] adj = new Complex[3][3];
    for (int r = 0; r < 3; r++) {
      for (int c = 0; c < 3; c++) {
        // The cofactor of (c, r); taking the rows and columns cyclically after c and r gives its
        // sign.
        adj[r][c] = minor(a, (c + 1) % 3, (c + 2) % 3, (r + 1) % 3, (r + 2) % 3);
      }
    }
    return adj;
  }

  private static Complex determinant(Complex[][] a) {
    Complex d = new Complex();
    for (int c = 0; c < 3; c++) {
      d.add(new Complex(a[0][c]).multiply(minor(a, 1, 2, (c + 1) % 3, (c + 2) % 3)));
    }
    return d;
  }

  private static Complex trace(Complex[][] a) {
    return new Complex(a[0][0]).add(a[1][1]).add(a[2][2]);
  }

  private static double normSquared(Complex[][] a) {
    double n = 0;
    for (int r = 0; r < 3; r++) {
      for (int c = 0; c < 3; c++) {
        n += a[r][c].absSquared();
      }
    }
    return n;
  }

  /** The matrix M with M·x = v × x. */
  private static Complex[][] crossMatrix(Vec v) {
    Complex x = new Complex(v.xr, v.xi);
    Complex y = new Complex(v.yr, v.yi);
    Complex z = new Complex(v.zr, v.zi);
    Complex o = new Complex();
    return new Complex[][] {
        {o, z.copy().negate(), y},
        {z, o, x.copy().negate()},
        {y.copy().negate(), x, o}};
  }

  /**
   * Splits a symmetric matrix of rank 2 or less, a = g·hᵀ + h·gᵀ, into g and h. Its adjugate is
   * -p·pᵀ with p = g × h, and a + Mₚ, with Mₚ·x = p × x, is the rank-one matrix 2·h·gᵀ: a row of
   * it gives g and a column h. For rank 1 both are the row of a with the largest diagonal entry.
   */
  private static void split(Complex[][] a, Vec g, Vec h) {
    double n = Math.sqrt(normSquared(a));
    Complex[][] adj = adjugate(a);
    int i = largestDiagonal(adj);
    if (adj[i][i].abs() <= EPSILON * n * n) {
      int k = largestDiagonal(a);
      g.setFromComplex(a[k][0], a[k][1], a[k][2]);
      h.assign(g);
      return;
    }
    Complex beta = new Complex(adj[i][i]).negate().sqrt();
    Vec p = new Vec().setFromComplex(adj[0][i], adj[1][i], adj[2][i]).scale(beta.invert());
    Complex[][] m = crossMatrix(p);
    Complex[][] c = new Complex[3][3];
    int row = 0;
    int col = 0;
    for (int r = 0; r < 3; r++) {
      for (int k = 0; k < 3; k++) {
        c[r][k] = new Complex(a[r][k]).add(m[r][k]);
        if (c[r][k].absSquared() > c[row][col].absSquared()) {
          row = r;
          col = k;
        }
      }
    }
    g.setFromComplex(c[row][0], c[row][1], c[row][2]);
    h.setFromComplex(c[0][col], c[1][col], c[2][col]);
  }

  private static int largestDiagonal(Complex[][] a) {
    int i = 0;
    for (int k = 1; k < 3; k++) {
      if (a[k][k].absSquared() > a[i][i].absSquared()) {
        i = k;
      }
    }
    return i;
  }

  /**
   * The roots of a·x³ + b·x² + c·x + d by Cardano's formula (a non-zero). With x = t - b/(3a) the
   * equation becomes t³ + p·t + q = 0, solved by t = u - p/(3u), u³ = -q/2 ± sqrt(q²/4 + p³/27),
   * u running through the three cube roots.
   */
  private static void solveCubic(Complex a, Complex b, Complex c, Complex d,
      Complex r1, Complex r2, Complex r3) {
    Complex bb = new Complex(b).divide(a);
    Complex cc = new Complex(c).divide(a);
    Complex dd = new Complex(d).divide(a);
    Complex shift = new Complex(bb).scale(-1.0 / 3);
    Complex bb2 = new Complex(bb).multiply(bb);
    Complex p = new Complex(bb2).scale(-1.0 / 3).add(cc);
    Complex q = new Complex(bb2).multiply(bb).scale(2.0 / 27)
        .subtract(new Complex(bb).multiply(cc).scale(1.0 / 3)).add(dd);
    Complex p3 = new Complex(p).scale(1.0 / 3);
    Complex disc = new Complex(q).multiply(q).scale(0.25)
        .add(new Complex(p3).multiply(p3).multiply(p3)).sqrt();
    Complex halfQ = new Complex(q).scale(-0.5);
    // The sign that gives the larger u³ keeps the division below well-conditioned.
    Complex u3 = new Complex(halfQ).add(disc);
    Complex other = new Complex(halfQ).subtract(disc);
    if (other.absSquared() > u3.absSquared()) {
      u3 = other;
    }
    Complex[] roots = {r1, r2, r3};
    if (u3.isZero()) {
      // p = q = 0: a triple root.
      for (int k = 0; k < 3; k++) {
        roots[k].assign(shift);
      }
      return;
    }
    Complex u = new Complex().exp(new Complex().log(u3).scale(1.0 / 3));
    Complex omega = new Complex(-0.5, Math.sqrt(3) / 2);
    for (int k = 0; k < 3; k++) {
      Complex v = new Complex(p3).divide(u).negate();
      roots[k].assign(u).add(v).add(shift);
      u.multiply(omega);
    }
  }
}
