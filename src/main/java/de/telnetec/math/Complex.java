package de.telnetec.math;

import app.construction.ChainLink;
import app.construction.Element;
import app.construction.ElementComparators;
import app.construction.Matrix2;
import app.construction.Matrix3;
import app.construction.AttributeReader;
import app.construction.Sized;

/**
 * A complex number re + i·im. The methods change this number in place and return it, so that
 * calls can be chained.
 */
public class Complex implements ChainLink, Sized, Element {

  /** Below this absolute value a part counts as zero. */
  public static final double EPSILON = 1e-10;

  public static final Complex ZERO = new Complex(0, 0);
  public static final Complex ONE = new Complex(1, 0);
  public static final Complex MINUS_ONE = new Complex(-1, 0);

  public double re;
  public double im;

  public Complex() {
  }

  public Complex(double re) {
    this.re = re;
  }

  public Complex(double re, double im) {
    this.re = re;
    this.im = im;
  }

  public Complex(Complex c) {
    assign(c);
  }

  public Complex assign(Complex c) {
    re = c.re;
    im = c.im;
    return this;
  }

  public Complex assign(double re) {
    return assign(re, 0);
  }

  public Complex assign(double re, double im) {
    this.re = re;
    this.im = im;
    return this;
  }

  public Complex copy() {
    return new Complex(re, im);
  }

  public Complex add(Complex c) {
    re += c.re;
    im += c.im;
    return this;
  }

  public Complex subtract(Complex c) {
    re -= c.re;
    im -= c.im;
    return this;
  }

  /** Subtracts the complex number r + i·i. */
  public Complex subtract(double r, double i) {
    re -= r;
    im -= i;
    return this;
  }

  public Complex multiply(Complex c) {
    return multiply(c.re, c.im);
  }

  /** Multiplies by the complex number r + i·i. */
  public Complex multiply(double r, double i) {
    double a = re * r - im * i;
    im = re * i + im * r;
    re = a;
    return this;
  }

  public Complex divide(Complex c) {
    double d = c.re * c.re + c.im * c.im;
    double a = (re * c.re + im * c.im) / d;
    im = (im * c.re - re * c.im) / d;
    re = a;
    return this;
  }

  public Complex divide(double d) {
    re /= d;
    im /= d;
    return this;
  }

  /** Divides by the complex number r + i·i. */
  public Complex divide(double r, double i) {
    double d = r * r + i * i;
    double a = (re * r + im * i) / d;
    im = (im * r - re * i) / d;
    re = a;
    return this;
  }

  public Complex scale(double f) {
    re *= f;
    im *= f;
    return this;
  }

  public Complex negate() {
    re = -re;
    im = -im;
    return this;
  }

  public Complex conjugate() {
    im = -im;
    return this;
  }

  public Complex setSum(Complex a, Complex b) {
    return assign(a.re + b.re, a.im + b.im);
  }

  public Complex assignDifference(Complex a, Complex b) {
    return assign(a.re - b.re, a.im - b.im);
  }

  public Complex assignProduct(Complex a, Complex b) {
    return assign(a).multiply(b);
  }

  /** This becomes a·b, as assignProduct. */
  public Complex multiply(Complex a, Complex b) {
    return assignProduct(a, b);
  }

  public Complex setQuotient(Complex a, Complex b) {
    return assign(a).divide(b);
  }

  /** This becomes 1 / this. */
  public Complex invert() {
    double d = absSquared();
    return assign(re / d, -im / d);
  }

  /** This becomes c / |c|, or 0 for c = 0. */
  public Complex setNormalized(Complex c) {
    double a = c.abs();
    return a == 0 ? assign(0, 0) : assign(c.re / a, c.im / a);
  }

  public double abs() {
    return Math.hypot(re, im);
  }

  public double absSquared() {
    return re * re + im * im;
  }

  public double arg() {
    return Math.atan2(im, re);
  }

  /** The principal square root of this number. */
  public Complex sqrt() {
    double a = abs();
    double r = Math.sqrt((a + re) / 2);
    double i = Math.sqrt((a - re) / 2);
    return assign(r, im < 0 ? -i : i);
  }

  public Complex exp(Complex c) {
    double e = Math.exp(c.re);
    return assign(e * Math.cos(c.im), e * Math.sin(c.im));
  }

  /** The principal logarithm of c. */
  public Complex log(Complex c) {
    return assign(Math.log(c.abs()), c.arg());
  }

  public Complex assignSin(Complex c) {
    return assign(Math.sin(c.re) * Math.cosh(c.im), Math.cos(c.re) * Math.sinh(c.im));
  }

  public Complex assignCos(Complex c) {
    return assign(Math.cos(c.re) * Math.cosh(c.im), -Math.sin(c.re) * Math.sinh(c.im));
  }

  public Complex tan(Complex c) {
    Complex cos = new Complex().assignCos(c);
    return assignSin(c).divide(cos);
  }

  /** arcsin c = -i·log(i·c + sqrt(1 - c²)). */
  public Complex arcsin(Complex c) {
    Complex root = new Complex(1 - c.re * c.re + c.im * c.im, -2 * c.re * c.im).sqrt();
    log(root.add(new Complex(-c.im, c.re)));
    return assign(im, -re);
  }

  /** arccos c = π/2 - arcsin c. */
  public Complex arccos(Complex c) {
    arcsin(c);
    return assign(Math.PI / 2 - re, -im);
  }

  /** arctan c = i/2 · log((i + c) / (i - c)). */
  public Complex arctan(Complex c) {
    Complex num = new Complex(c.re, 1 + c.im);
    log(num.divide(new Complex(-c.re, 1 - c.im)));
    return assign(-im / 2, re / 2);
  }

  /** The cross ratio (a - c)(b - d) / ((a - d)(b - c)). */
  public Complex assignCrossRatio(Complex a, Complex b, Complex c, Complex d) {
    Complex t = new Complex().assignDifference(b, d);
    Complex n = new Complex().assignDifference(a, d).multiply(new Complex().assignDifference(b, c));
    return assignDifference(a, c).multiply(t).divide(n);
  }

  /** This becomes a + t·(b - a). */
  public Complex interpolate(Complex a, Complex b, Complex t) {
    Complex d = new Complex().assignDifference(b, a).multiply(t);
    return assign(a).add(d);
  }

  /** The bilinear scalar product of two vectors, without conjugation. */
  public Complex setDot(Vec a, Vec b) {
    assign(a.xr, a.xi).multiply(b.xr, b.xi);
    Complex t = new Complex(a.yr, a.yi).multiply(b.yr, b.yi);
    Complex u = new Complex(a.zr, a.zi).multiply(b.zr, b.zi);
    return add(t).add(u);
  }

  /** The ratio (l·a) / (l·b) of the scalar products of l with a and b. */
  public Complex setRatio(Vec l, Vec a, Vec b) {
    Complex d = new Complex().setDot(l, b);
    return setDot(l, a).divide(d);
  }

  /** The determinant of the matrix with the rows a, b and c, that is a · (b × c). */
  public Complex setDeterminant(Vec a, Vec b, Vec c) {
    return setDot(a, new Vec().cross(b, c));
  }

  /**
   * How far b is from lying on a (or a on b): the scalar product a·b of the two vectors, each
   * scaled to length 1. It is zero exactly for a point on a line.
   */
  public Complex assignDistance(Vec a, Vec b) {
    setDot(a, b);
    double n = Math.sqrt(a.normSquared() * b.normSquared());
    return n == 0 ? this : scale(1 / n);
  }

  /** The determinant of the matrix m. */
  public Complex setDeterminant(Matrix3 m) {
    Vec a = new Vec().assign(m.re00, m.im00, m.re01, m.im01, m.re02, m.im02);
    Vec b = new Vec().assign(m.re10, m.im10, m.re11, m.im11, m.re12, m.im12);
    Vec c = new Vec().assign(m.re20, m.im20, m.re21, m.im21, m.re22, m.im22);
    return setDeterminant(a, b, c);
  }

  /**
   * The value vᵀ·M·v of the quadratic form of the conic M at v: zero on the conic, and of
   * opposite signs on the two sides of a real conic.
   */
  public Complex evaluate(Matrix3 m, Vec v) {
    return setDot(v, new Vec(v).transform(m));
  }

  /**
   * The coefficients of the cubic polynomial det(m - x·J) in x, where J = diag(1, 1, -1) is the
   * matrix of the unit circle, the absolute of the hyperbolic plane. Its roots say how the conic
   * m lies to that circle. The cubic coefficient is -det(J) = 1.
   */
  public Complex setCubicCoefficient(Matrix3 m) {
    return assign(1, 0);
  }

  /** The quadratic coefficient of det(m - x·J): m22 - m00 - m11. */
  public Complex setQuadraticCoefficient(Matrix3 m) {
    return assign(m.re22 - m.re00 - m.re11, m.im22 - m.im00 - m.im11);
  }

  /**
   * The linear coefficient of det(m - x·J): minus the sum of the principal 2x2 minors of m, each
   * signed by the diagonal entry of J it leaves out.
   */
  public Complex setLinearCoefficient(Matrix3 m) {
    Complex c00 = minor(m.re11, m.im11, m.re22, m.im22, m.re12, m.im12, m.re21, m.im21);
    Complex c11 = minor(m.re00, m.im00, m.re22, m.im22, m.re02, m.im02, m.re20, m.im20);
    Complex c22 = minor(m.re00, m.im00, m.re11, m.im11, m.re01, m.im01, m.re10, m.im10);
    return assign(c22).subtract(c00).subtract(c11);
  }

  /** The constant coefficient of det(m - x·J): det(m). */
  public Complex setConstantCoefficient(Matrix3 m) {
    return setDeterminant(m);
  }

  /** a·d - b·c of four complex numbers given by their parts. */
  private static Complex minor(double ar, double ai, double dr, double di, double br, double bi,
      double cr, double ci) {
    Complex ad = new Complex(ar, ai).multiply(dr, di);
    return ad.subtract(new Complex(br, bi).multiply(cr, ci));
  }

  /**
   * The orientation of p against the triangle a, b, c, seen through the transformation m:
   * det(m·a, m·b, m·p) · det(m·a, m·b, m·c). Its real part is positive when p lies on the same side
   * of the line through a and b as c, negative on the other side and zero on the line.
   */
  public Complex setOrientation(Matrix3 m, Vec a, Vec b, Vec c, Vec p) {
    Vec ma = new Vec(a).transform(m);
    Vec mb = new Vec(b).transform(m);
    Complex side = new Complex().setDeterminant(ma, mb, new Vec(c).transform(m));
    return setDeterminant(ma, mb, new Vec(p).transform(m)).multiply(side);
  }

  /** The entry (row, column) of a matrix: setEntry10 reads row 1, column 0. */
  public Complex setEntry00(Matrix3 m) {
    return assign(m.re00, m.im00);
  }

  public Complex setEntry01(Matrix3 m) {
    return assign(m.re01, m.im01);
  }

  public Complex setEntry02(Matrix3 m) {
    return assign(m.re02, m.im02);
  }

  public Complex setEntry10(Matrix3 m) {
    return assign(m.re10, m.im10);
  }

  public Complex setEntry11(Matrix3 m) {
    return assign(m.re11, m.im11);
  }

  public Complex setEntry12(Matrix3 m) {
    return assign(m.re12, m.im12);
  }

  public Complex setEntry20(Matrix3 m) {
    return assign(m.re20, m.im20);
  }

  public Complex setEntry21(Matrix3 m) {
    return assign(m.re21, m.im21);
  }

  public Complex setEntry22(Matrix3 m) {
    return assign(m.re22, m.im22);
  }

  public Complex setFromY(Vec v) {
    return assign(v.yr, v.yi);
  }

  public Complex setFromZ(Vec v) {
    return assign(v.zr, v.zi);
  }

  /** Sets an imaginary part that is tiny beside the real part to zero. */
  public Complex clean() {
    if (Math.abs(im) <= EPSILON * Math.max(1, Math.abs(re))) {
      im = 0;
    }
    return this;
  }

  public boolean isReal() {
    return Math.abs(im) < EPSILON;
  }

  public boolean isZero() {
    return re == 0 && im == 0;
  }

  public boolean isAlmostZero() {
    return Math.abs(re) < EPSILON && Math.abs(im) < EPSILON;
  }

  /** True for a real number above zero. */
  public boolean isPositive() {
    return isReal() && re > 0;
  }

  /** False where a part is NaN or infinite. */
  public boolean isValid() {
    return !Double.isNaN(re) && !Double.isNaN(im) && !Double.isInfinite(re) && !Double.isInfinite(im);
  }

  public boolean equalsValue(Complex c) {
    return re == c.re && im == c.im;
  }

  /** The number as text: "1.5", "2.0*i", "1.0+2.0*i" or "1.0-2.0*i". */
  public String toText() {
    if (im == 0) {
      return Double.toString(re);
    }
    if (re == 0) {
      return im + "*i";
    }
    return re + (im < 0 ? "" : "+") + im + "*i";
  }

  /** re + im*i as text, in the precision of the given reader. */
  public static String format(double re, double im, AttributeReader reader) {
    StringBuffer sb = new StringBuffer(30);
    reader.appendComplex(sb, re, im);
    return sb.toString();
  }

  /** The number as text, in the precision of the given reader. */
  public String format(AttributeReader reader) {
    return format(re, im, reader);
  }

  /** Takes the value of the other number, as a saved state is restored. */
  public void link(ChainLink next) {
    assign((Complex) next);
  }

  /** A copy that keeps the current value. */
  public ChainLink getNext() {
    return new Complex(this);
  }

  /** The kind of value in scripts: 2 for a number (a list is 14). */
  public int getKind() {
    return 2;
  }

  /** The number as it is shown to the user, rounded like the values in views. */
  public String describe() {
    return format(AttributeReader.DEFAULT);
  }

  public boolean isNumeric() {
    return false;
  }

  /** Numbers are ordered by their real parts; other kinds as ElementComparators orders them. */
  public boolean isLessThan(Element e) {
    if (e != null && e.getKind() == 2) {
      return re < ((Complex) e).re;
    }
    return ElementComparators.lessThan(this, e);
  }

  public Matrix2 toList() {
    Matrix2 list = new Matrix2();
    list.add(this);
    return list;
  }

  /** A script value: the element itself. */
  public Element self() {
    return this;
  }

  public Element copyValue() {
    return copy();
  }

  public String toString() {
    return toText();
  }
}
