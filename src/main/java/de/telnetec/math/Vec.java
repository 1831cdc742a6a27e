package de.telnetec.math;

import app.construction.ChainLink;
import app.construction.Element;
import app.construction.ElementComparators;
import app.construction.Matrix2;

import app.construction.Matrix3;
import app.construction.AttributeReader;

/**
 * A homogeneous vector (x, y, z) with complex coordinates x = xr + i·xi and so on. It stands for
 * a point or a line of the projective plane: the join of two points and the meet of two lines
 * are both their cross product. The methods change this vector in place and return it, so that
 * calls can be chained.
 */
public class Vec implements ChainLink, Element {

  /** Below this size a value counts as zero. */
  public static final double EPSILON = 1e-10;

  /** The origin (0, 0, 1) as a point. */
  public static final Vec ORIGIN = new Vec(0, 0, 1);
  /** The line z = 0. */
  public static final Vec LINE_AT_INFINITY = new Vec(0, 0, 1);
  /** No vector: all coordinates zero. */
  public static final Vec NONE = new Vec();
  /** The line y = 0. */
  public static final Vec X_AXIS = new Vec(0, 1, 0);
  /**
   * The matrix M with M·l = l × X_AXIS: applied to a line it gives the point where the line meets
   * the x-axis, as function plots take their x range from the view's left and right borders.
   */
  public static final Matrix3 REFERENCE = new Matrix3().set(0, 0, 0, 0, -1, 0,
      0, 0, 0, 0, 0, 0,
      1, 0, 0, 0, 0, 0);

  public double xr;
  public double xi;
  public double yr;
  public double yi;
  public double zr;
  public double zi;

  /** What the vector stands for, as the script language reads it: 1 a point, 2 a line. */
  public int type;
  /** Set where the vector came from complex input. */
  public boolean complex;
  /** A special state of the coordinates; 0 for ordinary ones. */
  public int flags;

  public Vec() {
  }

  public Vec(double x, double y, double z) {
    assign(x, y, z);
  }

  public Vec(double xr, double xi, double yr, double yi, double zr, double zi) {
    assign(xr, xi, yr, yi, zr, zi);
  }

  public Vec(Vec v) {
    assign(v);
  }

  /** The vector (x, y, z) of three complex coordinates. */
  public Vec(Complex x, Complex y, Complex z) {
    setFromComplex(x, y, z);
  }

  public Vec assign(Vec v) {
    xr = v.xr;
    xi = v.xi;
    yr = v.yr;
    yi = v.yi;
    zr = v.zr;
    zi = v.zi;
    type = v.type;
    complex = v.complex;
    flags = v.flags;
    return this;
  }

  /** Real coordinates. */
  public Vec assign(double x, double y, double z) {
    return assign(x, 0, y, 0, z, 0);
  }

  public Vec assign(double xr, double xi, double yr, double yi, double zr, double zi) {
    this.xr = xr;
    this.xi = xi;
    this.yr = yr;
    this.yi = yi;
    this.zr = zr;
    this.zi = zi;
    return this;
  }

  /** The coordinates (a, b, c). */
  public Vec setFromComplex(Complex a, Complex b, Complex c) {
    return assign(a.re, a.im, b.re, b.im, c.re, c.im);
  }

  /** The point (v.x, v.y, 1). */
  public Vec assignFrom2D(Vec2 v) {
    return assign(v.xr, v.xi, v.yr, v.yi, 1, 0);
  }

  /** The point c.re + i·c.im of the complex plane, at z = 1. */
  public Vec setComplex(Complex c) {
    return assign(c.re, c.im, 1);
  }

  public Vec setComplex(boolean complex) {
    this.complex = complex;
    return this;
  }

  /** Sets the complex flag, as setComplex: callers pass the OR of their operands' flags. */
  public Vec setFlags(boolean complex) {
    return setComplex(complex);
  }

  /** This becomes a × b: the line through two points, or the meet of two lines. */
  public Vec cross(Vec a, Vec b) {
    double nxr = a.yr * b.zr - a.yi * b.zi - a.zr * b.yr + a.zi * b.yi;
    double nxi = a.yr * b.zi + a.yi * b.zr - a.zr * b.yi - a.zi * b.yr;
    double nyr = a.zr * b.xr - a.zi * b.xi - a.xr * b.zr + a.xi * b.zi;
    double nyi = a.zr * b.xi + a.zi * b.xr - a.xr * b.zi - a.xi * b.zr;
    double nzr = a.xr * b.yr - a.xi * b.yi - a.yr * b.xr + a.yi * b.xi;
    double nzi = a.xr * b.yi + a.xi * b.yr - a.yr * b.xi - a.yi * b.xr;
    return assign(nxr, nxi, nyr, nyi, nzr, nzi);
  }

  /** This becomes this × v. */
  public Vec cross(Vec v) {
    return cross(this, v);
  }

  /** This becomes this × v, as cross(v). */
  public Vec crossWith(Vec v) {
    return cross(v);
  }

  /**
   * This becomes a × b, the meet of the lines a and b. A Möbius transformation maps the point p
   * to the meet of two lines that depend linearly on p: for w = (α·z + γ)/(β·z + δ), z = x + i·y,
   * the real and the imaginary part of w·(β·z + δ) - (α·z + γ) = 0 are two lines in w's
   * coordinates, and their meet (Re(N·K̄), Im(N·K̄), |K|²), with N = α·z + γ and K = β·z + δ, is w.
   */
  public Vec combine(Vec a, Vec b) {
    return cross(a, b);
  }

  /** This becomes M·v: the image of a point under the transformation M. */
  public Vec transform(Matrix3 m) {
    Complex x = new Complex(xr, xi);
    Complex y = new Complex(yr, yi);
    Complex z = new Complex(zr, zi);
    Complex nx = new Complex(m.re00, m.im00).multiply(x).add(new Complex(m.re01, m.im01).multiply(y))
        .add(new Complex(m.re02, m.im02).multiply(z));
    Complex ny = new Complex(m.re10, m.im10).multiply(x).add(new Complex(m.re11, m.im11).multiply(y))
        .add(new Complex(m.re12, m.im12).multiply(z));
    Complex nz = new Complex(m.re20, m.im20).multiply(x).add(new Complex(m.re21, m.im21).multiply(y))
        .add(new Complex(m.re22, m.im22).multiply(z));
    return setFromComplex(nx, ny, nz);
  }

  /**
   * This becomes Mᵀ·v. Lines go with the inverse transpose of the map of the points, so given the
   * inverse of a transformation this maps a line to its image.
   */
  public Vec transformTransposed(Matrix3 m) {
    Complex x = new Complex(xr, xi);
    Complex y = new Complex(yr, yi);
    Complex z = new Complex(zr, zi);
    Complex nx = new Complex(m.re00, m.im00).multiply(x).add(new Complex(m.re10, m.im10).multiply(y))
        .add(new Complex(m.re20, m.im20).multiply(z));
    Complex ny = new Complex(m.re01, m.im01).multiply(x).add(new Complex(m.re11, m.im11).multiply(y))
        .add(new Complex(m.re21, m.im21).multiply(z));
    Complex nz = new Complex(m.re02, m.im02).multiply(x).add(new Complex(m.re12, m.im12).multiply(y))
        .add(new Complex(m.re22, m.im22).multiply(z));
    return setFromComplex(nx, ny, nz);
  }

  /**
   * This becomes a non-zero vector v with M·v = 0, for a singular M: the largest cross product of
   * two rows. Where all of them vanish (rank 1) it is a vector across the largest row.
   */
  public Vec setKernelOf(Matrix3 m) {
    Vec[] rows = {
        new Vec().assign(m.re00, m.im00, m.re01, m.im01, m.re02, m.im02),
        new Vec().assign(m.re10, m.im10, m.re11, m.im11, m.re12, m.im12),
        new Vec().assign(m.re20, m.im20, m.re21, m.im21, m.re22, m.im22)};
    Vec best = new Vec().cross(rows[0], rows[1]);
    for (int k = 1; k < 3; k++) {
      Vec c = new Vec().cross(rows[k], rows[(k + 1) % 3]);
      if (c.normSquared() > best.normSquared()) {
        best = c;
      }
    }
    if (best.isZero()) {
      Vec row = rows[0];
      for (int k = 1; k < 3; k++) {
        if (rows[k].normSquared() > row.normSquared()) {
          row = rows[k];
        }
      }
      // Crossing with the unit vector along the row's smallest coordinate keeps the result
      // clear of zero.
      double ax = row.xr * row.xr + row.xi * row.xi;
      double ay = row.yr * row.yr + row.yi * row.yi;
      double az = row.zr * row.zr + row.zi * row.zi;
      Vec e = ax <= ay && ax <= az ? new Vec(1, 0, 0) : (ay <= az ? new Vec(0, 1, 0) : new Vec(0, 0, 1));
      best = new Vec().cross(row, e);
    }
    return assign(best.xr, best.xi, best.yr, best.yi, best.zr, best.zi);
  }

  /**
   * This becomes the centre of the conic M, the pole of the line at infinity: adj(M)·(0, 0, 1),
   * the cross product of the first two rows.
   */
  public Vec setCenterOf(Matrix3 m) {
    Vec a = new Vec().assign(m.re00, m.im00, m.re01, m.im01, m.re02, m.im02);
    Vec b = new Vec().assign(m.re10, m.im10, m.re11, m.im11, m.re12, m.im12);
    Vec c = new Vec().cross(a, b);
    return assign(c.xr, c.xi, c.yr, c.yi, c.zr, c.zi);
  }

  public Vec add(Vec v) {
    return assign(xr + v.xr, xi + v.xi, yr + v.yr, yi + v.yi, zr + v.zr, zi + v.zi);
  }

  public Vec subtract(Vec v) {
    return assign(xr - v.xr, xi - v.xi, yr - v.yr, yi - v.yi, zr - v.zr, zi - v.zi);
  }

  public Vec scale(double f) {
    return assign(xr * f, xi * f, yr * f, yi * f, zr * f, zi * f);
  }

  /** Multiplies every coordinate by the complex number c. */
  public Vec scale(Complex c) {
    Complex x = new Complex(xr, xi).multiply(c);
    Complex y = new Complex(yr, yi).multiply(c);
    Complex z = new Complex(zr, zi).multiply(c);
    return assign(x.re, x.im, y.re, y.im, z.re, z.im);
  }

  public Vec conjugate() {
    return assign(xr, -xi, yr, -yi, zr, -zi);
  }

  /** Moves a point by (dx, dy). */
  public Vec offset(double dx, double dy) {
    Complex z = new Complex(zr, zi);
    Complex x = new Complex(z).scale(dx);
    Complex y = new Complex(z).scale(dy);
    return assign(xr + x.re, xi + x.im, yr + y.re, yi + y.im, zr, zi);
  }

  /** A colour as (red, green, blue) in 0..1: the pure colour of the hue h, 0 red, 1/3 green. */
  public Vec setHue(double h) {
    double s = (h - Math.floor(h)) * 6;
    double r = Math.max(0, Math.min(1, Math.abs(s - 3) - 1));
    double g = Math.max(0, Math.min(1, 2 - Math.abs(s - 2)));
    double b = Math.max(0, Math.min(1, 2 - Math.abs(s - 4)));
    return assign(r, g, b);
  }

  /** This becomes (1 - t)·a + t·b. */
  public Vec interpolate(Vec a, Vec b, double t) {
    Vec d = new Vec(b).scale(t);
    return assign(a).scale(1 - t).add(d);
  }

  /**
   * Splits c on the line through a and b as c = λ·a + μ·b, with λ and μ taken from determinants
   * with the reference point ref (with a × b when ref lies on that line), and makes this
   * wa·λ·a + wb·μ·b. With weights 1 - t and t this runs from a (t = 0) to b (t = 1) along the
   * part of the line that contains c, even when that part passes through infinity. Real parts
   * only; if c gives no split, λ = μ = 1.
   */
  public Vec interpolate(Vec ref, Vec a, Vec b, Vec c, double wa, double wb) {
    double ab = det(a, b, ref);
    Vec r = ref;
    if (Math.abs(ab) < EPSILON) {
      r = new Vec().cross(a, b);
      ab = det(a, b, r);
    }
    double l = 1, m = 1;
    if (ab != 0) {
      double cl = det(c, b, r) / ab;
      double cm = det(a, c, r) / ab;
      if (cl != 0 || cm != 0) {
        l = cl;
        m = cm;
      }
    }
    double f = wa * l, g = wb * m;
    return assign(f * a.xr + g * b.xr, f * a.yr + g * b.yr, f * a.zr + g * b.zr);
  }

  private static double det(Vec x, Vec y, Vec z) {
    return x.xr * (y.yr * z.zr - y.zr * z.yr) - x.yr * (y.xr * z.zr - y.zr * z.xr)
        + x.zr * (y.xr * z.yr - y.yr * z.xr);
  }

  /**
   * This point's nearest and farthest points on the conic m, roughly: p and q become the two
   * points in which m meets the line through this point and the centre of m (or, when that line
   * is undefined, the polar of this point).
   */
  public void intersect(Matrix3 m, Vec p, Vec q) {
    Vec l = new Vec().cross(this, new Vec().setCenterOf(m));
    if (l.isZero()) {
      l.assign(this).transform(m);
    }
    m.intersectLine(l, p, q);
  }

  /**
   * p and q become the two points in which the conic m meets the line through this point and c,
   * which for c the centre of m are the nearest and the farthest point of m. Where this point is
   * c itself, the polar of this point is taken instead.
   */
  public void intersectConicLine(Matrix3 m, Vec c, Vec p, Vec q) {
    Vec l = new Vec().cross(this, c);
    if (l.isZero()) {
      l.assign(this).transform(m);
    }
    m.intersectLine(l, p, q);
  }

  /** This becomes (1 - t)·a + t·b for a complex t. */
  public Vec interpolate(Vec a, Vec b, Complex t) {
    Vec d = new Vec(b).scale(t);
    return assign(a).scale(new Complex(1 - t.re, -t.im)).add(d);
  }

  /** The sum of the squared absolute values of the coordinates. */
  public double normSquared() {
    return xr * xr + xi * xi + yr * yr + yi * yi + zr * zr + zi * zi;
  }

  /** Scales the vector to length 1; the zero vector stays as it is. */
  public Vec normalize() {
    double n = Math.sqrt(normSquared());
    return n == 0 ? this : scale(1 / n);
  }

  /**
   * Divides by z, so that a finite point has z = 1. A point at infinity has no such form: it is
   * normalized instead.
   */
  public Vec dehomogenize() {
    if (isAtInfinity()) {
      return normalize();
    }
    Complex z = new Complex(zr, zi);
    Complex x = new Complex(xr, xi).divide(z);
    Complex y = new Complex(yr, yi).divide(z);
    return assign(x.re, x.im, y.re, y.im, 1, 0);
  }

  /** Sets imaginary parts that are tiny beside the vector's size to zero. */
  public Vec clean() {
    double n = Math.sqrt(normSquared()) * EPSILON;
    if (Math.abs(xi) < n) {
      xi = 0;
    }
    if (Math.abs(yi) < n) {
      yi = 0;
    }
    if (Math.abs(zi) < n) {
      zi = 0;
    }
    return this;
  }

  /** True where, up to a complex factor, all coordinates are real. */
  public boolean isReal() {
    // v is real up to a factor exactly where v and its conjugate are linearly dependent.
    Vec c = new Vec().assign(xr, -xi, yr, -yi, zr, -zi);
    return new Vec().cross(this, c).normSquared() <= EPSILON * EPSILON * normSquared() * normSquared();
  }

  /** False where a coordinate is NaN or infinite, or all are zero. */
  public boolean isValid() {
    double n = normSquared();
    return n > 0 && !Double.isNaN(n) && !Double.isInfinite(n);
  }

  public boolean isZero() {
    return normSquared() == 0;
  }

  /** True for a point whose z is zero, beside its size. */
  public boolean isAtInfinity() {
    return zr * zr + zi * zi <= EPSILON * EPSILON * normSquared();
  }

  /** True for a point on the line l: the scalar product l·this vanishes. */
  public boolean isIncident(Vec l) {
    double size = Math.sqrt(normSquared() * l.normSquared());
    return new Complex().setDot(this, l).abs() <= EPSILON * size;
  }

  /** True where both vectors stand for the same point or line: they differ by a factor only. */
  public boolean equalTo(Vec v) {
    double size = normSquared() * v.normSquared();
    return new Vec().cross(this, v).normSquared() <= EPSILON * EPSILON * size;
  }

  /** True for a line a·x + b·y + c = 0 that is nearer the horizontal than the vertical. */
  public boolean isMoreHorizontal() {
    return xr * xr + xi * xi < yr * yr + yi * yi;
  }

  /** The Euclidean distance of the real parts of two finite points. */
  public double distance(Vec v) {
    return Math.hypot(xr / zr - v.xr / v.zr, yr / zr - v.yr / v.zr);
  }

  /** This becomes M·v. */
  public Vec multiply(Matrix3 m, Vec v) {
    return assign(v).transform(m);
  }

  /** Turns the script's coordinates, whose y grows upwards, into the view's, and back. */
  public Vec toInternal() {
    return assign(xr, xi, -yr, -yi, zr, zi);
  }

  /**
   * Of the candidates, the one nearest to this point; the candidate itself is returned. Points
   * that are not real, or farther than maxDistance times the nearest, lose to real ones.
   */
  public Vec closest(Vec a, Vec b, double maxDistance) {
    return closest(new Vec[] {a, b}, maxDistance);
  }

  public Vec closest(Vec a, Vec b, Vec c, Vec d, double maxDistance) {
    return closest(new Vec[] {a, b, c, d}, maxDistance);
  }

  private Vec closest(Vec[] candidates, double maxDistance) {
    Vec best = candidates[0];
    double bestDistance = Double.MAX_VALUE;
    for (int i = 0; i < candidates.length; i++) {
      double d = candidates[i].isReal() ? distance(candidates[i]) : Double.MAX_VALUE / 2;
      if (Double.isNaN(d)) {
        d = Double.MAX_VALUE / 2;
      }
      if (d < bestDistance * maxDistance && d < bestDistance) {
        bestDistance = d;
        best = candidates[i];
      }
    }
    return best;
  }

  /** Scales the vector by a complex factor so that its largest coordinate is real and positive. */
  public Vec canonicalize() {
    Complex[] c = {new Complex(xr, xi), new Complex(yr, yi), new Complex(zr, zi)};
    Complex max = c[0];
    for (int i = 1; i < 3; i++) {
      if (c[i].abs() > max.abs()) {
        max = c[i];
      }
    }
    if (max.abs() == 0) {
      return this;
    }
    return scale(new Complex(max).conjugate().scale(1 / max.abs()));
  }

  /** This becomes a random finite point of the line l. */
  public Vec randomPointOn(Vec l) {
    Vec other = new Vec(Math.random() - 0.5, Math.random() - 0.5, 1);
    return cross(l, new Vec().cross(other, new Vec(1 + Math.random(), Math.random(), 0)));
  }

  /** The real point as a whole-numbered AWT point. */
  public java.awt.Point toPoint() {
    return new java.awt.Point((int) Math.round(xr / zr), (int) Math.round(yr / zr));
  }

  /** The real point as text, "(x, y)" with two decimals. */
  public String format() {
    return "(" + Math.round(xr / zr * 100) / 100.0 + ", " + Math.round(yr / zr * 100) / 100.0 + ")";
  }

  /**
   * The homogeneous coordinates as text, "[x, y, z]", in the precision of the given reader; no
   * reader (a title or the inspector's definition) rounds for display.
   */
  public String format(AttributeReader reader) {
    StringBuffer sb = new StringBuffer(60);
    (reader == null ? AttributeReader.DEFAULT : reader).appendVec(sb, this);
    return sb.toString();
  }

  /** Takes the coordinates of the other vector, as a saved state is restored. */
  public void link(ChainLink next) {
    assign((Vec) next);
  }

  /** A copy that keeps the current coordinates. */
  public ChainLink getNext() {
    return new Vec(this);
  }

  /** A vector as a script value: kind 17, a list of numbers in geometric form. */
  public int getKind() {
    return 17;
  }

  public boolean isNumeric() {
    return false;
  }

  public boolean isLessThan(Element e) {
    return ElementComparators.lessThan(this, e);
  }

  public String describe() {
    return toString();
  }

  /** The list [x, y, z] of the coordinates; the list's style is the vector's type. */
  public Matrix2 toList() {
    Matrix2 list = new Matrix2();
    list.add(new Complex(xr, xi));
    list.add(new Complex(yr, yi));
    list.add(new Complex(zr, zi));
    list.style = type;
    return list;
  }

  /** A script value: the element itself. */
  public Element self() {
    return this;
  }

  public Element copyValue() {
    return new Vec(this);
  }

  /** The coordinates of a list of two or three numbers, as Matrix2.fillVec reads them. */
  public Vec assignFrom(Matrix2 list) {
    list.fillVec(this);
    return this;
  }

  /**
   * The point as a script value of the plane: the list [x, y] of its coordinates, z divided out,
   * in the script's coordinates (toInternal), as moveto and a point's xy take them.
   */
  public Matrix2 toValue() {
    Vec p = new Vec(this).toInternal().dehomogenize();
    Matrix2 list = new Matrix2();
    list.add(new Complex(p.xr, p.xi));
    list.add(new Complex(p.yr, p.yi));
    return list;
  }

  /** The point as a projective script value: the list [x, y, z] (toList), as toValue turns it. */
  public Matrix2 toProjectiveValue() {
    return new Vec(this).toInternal().toList();
  }

  public String toString() {
    return "[" + new Complex(xr, xi) + ", " + new Complex(yr, yi) + ", " + new Complex(zr, zi) + "]";
  }
}
