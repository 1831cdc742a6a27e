package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.AbstractGeometry;
import app.construction.ConicSolver;
import app.construction.ElementSet;
import app.construction.FlatElement;
import app.construction.Matrix3;
import app.construction.ProjectiveTransformation;
import app.construction.Transformation;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * The rotation about the meet of two lines that turns the first line onto the second. Inputs are
 * the two lines and their meet; direction picks the sense, as the angle marker of the mode shows
 * it: 1 turns clockwise, any other value counterclockwise. The rotation is the product of the
 * reflections in the first line and in the bisector of the angle it turns through, so it is a
 * motion of the geometry of the parent (Euclidean, hyperbolic or elliptic). The static helpers
 * here do the same work for the other steps that turn lines or reflect in them.
 */
public class TrRotationLL extends AbstractAlgorithm implements Definable {

  /** 1 turns clockwise from the first line to the second, anything else counterclockwise. */
  public int direction;

  public Vec firstLine, secondLine, center;

  /** The forward matrix of the output and its inverse (the adjoint). */
  public Matrix3 forward, inverse;

  private Vec halfLine = new Vec();

  private static final ConicSolver SOLVER = new ConicSolver();

  public void setInputs(PGElement[] in) {
    super.setInputs(in);
    try {
      firstLine = ((FlatElement) inputs[0]).coordinates;
      secondLine = ((FlatElement) inputs[1]).coordinates;
      center = ((FlatElement) inputs[2]).coordinates;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** One projective transformation; made once, a second call returns the same output. */
  public PGElement[] createElements() {
    if (outputs != null) return outputs;
    outputs = new PGElement[] {new ProjectiveTransformation()};
    outputs[0].construction = this;
    forward = ((Transformation) outputs[0]).getMatrixB();
    inverse = ((Transformation) outputs[0]).getMatrixC();
    return outputs;
  }

  public void recompute() {
    AbstractGeometry g = geometryOf(parent);
    // Reflecting in the first line and then in a bisector turns the first line onto the second:
    // counterclockwise with the bisector inside the angle from the first to the second.
    bisector(g, firstLine, secondLine, center, direction != 1, halfLine);
    forward.set(reflection(g, halfLine)).multiply(reflection(g, firstLine)).normalize();
    inverse.setAdjoint(forward).normalize();
  }

  /** Two lines, and the meet that the mode adds, give the rotation. */
  public void defineFrom(ElementSet defs) {
    setInputs(new PGElement[] {defs.getSlot1(0), defs.getSlot1(1), defs.getSlot0(0)});
  }

  public boolean acceptsDefinition(ElementSet defs) {
    return defs.countSlot1() == 2;
  }

  /** The step of the definition for the status line: 1 and 2 while lines are missing, 0 when done. */
  public int getKind(ElementSet defs) {
    return defs.countSlot1() < 2 ? defs.countSlot1() + 1 : 0;
  }

  /** The direction is written after the inputs, so it comes back when the file is read. */
  public int getTrailingArgCount() {
    return 1;
  }

  public void setTrailingArgs(Vector args) {
    direction = (int) ((Complex) args.elementAt(0)).re;
  }

  public void prepareArgs(Vector args) {
    args.addElement(new Complex(direction));
  }

  // --- motions of a Cayley-Klein geometry, shared by the steps of this package ---

  /** The geometry g, or the Euclidean plane where a step has none. */
  static AbstractGeometry geometryOf(AbstractGeometry g) {
    return g != null ? g : AbstractGeometry.euclideanModel;
  }

  /**
   * The reflection in the line l: the harmonic homology with axis l and centre c, the pole of l
   * for the absolute of g (its conic of lines, getValue). The matrix is (l.c)·I - 2·c·lᵀ.
   */
  static Matrix3 reflection(AbstractGeometry g, Vec l) {
    Vec c = new Vec(l).transform(g.getValue());
    Complex lc = new Complex().setDot(l, c);
    Matrix3 m = new Matrix3().setOuter(c, l).setScale(-2);
    return m.add(Matrix3.IDENTITY.copy().scale(lc));
  }

  /**
   * The two lines through the point v that touch the absolute of g; for the Euclidean plane the
   * lines from v to the circle points.
   */
  static void isotropicLines(AbstractGeometry g, Vec v, Vec t1, Vec t2) {
    g.getValue().intersectLine(v, t1, t2);
  }

  /**
   * result becomes a bisector of the lines l1 and l2 through their meet v, in the measure of g:
   * of the two lines that separate both l1, l2 and the isotropic lines through v harmonically,
   * the one inside the angle from l1 counterclockwise to l2 (as the screen shows it) where inside
   * is set, else the other one.
   */
  static Vec bisector(AbstractGeometry g, Vec l1, Vec l2, Vec v, boolean inside, Vec result) {
    Vec t1 = new Vec();
    Vec t2 = new Vec();
    Vec first = new Vec();
    Vec second = new Vec();
    isotropicLines(g, v, t1, t2);
    SOLVER.solvePointPair(t1, t2, l1, l2, first, second);
    IntersectionConicLine.settle(first);
    IntersectionConicLine.settle(second);
    // A bisector inside the angle lies less far from l1 than l2 does.
    boolean firstInside = lineAngle(l1, first) < lineAngle(l1, l2);
    return result.assign(firstInside == inside ? first : second);
  }

  /**
   * result becomes the line l turned counterclockwise by the angle psi about the point v, in the
   * measure of g. With l = a·t1 + b·t2 for the isotropic lines t1, t2 through v, the turned line
   * is a·e^(is·psi)·t1 + b·e^(-is·psi)·t2; the sign s is read from a small turn of l on the
   * screen, so that counterclockwise is the same sense as the views show.
   */
  static Vec rotateLine(AbstractGeometry g, Vec l, Vec v, double psi, Vec result) {
    Vec t1 = new Vec();
    Vec t2 = new Vec();
    isotropicLines(g, v, t1, t2);
    Complex[] ab = decompose(l, t1, t2);
    // The same line turned a little on the screen tells which isotropic line turns which way.
    Vec p = new Vec(v).dehomogenize();
    double dir = Math.atan2(l.xr, -l.yr) + 0.01;
    Vec turned = new Vec().cross(p, new Vec(Math.cos(dir), Math.sin(dir), 0));
    Complex[] cd = decompose(turned, t1, t2);
    Complex ratio = new Complex(cd[0]).multiply(ab[1]).divide(new Complex(cd[1]).multiply(ab[0]));
    double s = ratio.im >= 0 ? 1 : -1;
    Complex e1 = new Complex(Math.cos(s * psi), Math.sin(s * psi)).multiply(ab[0]);
    Complex e2 = new Complex(Math.cos(s * psi), -Math.sin(s * psi)).multiply(ab[1]);
    Vec part = new Vec(t2).scale(e2);
    return realPhase(result.assign(t1).scale(e1).add(part).normalize()).clean();
  }

  /**
   * Scales v by a complex number of absolute value 1 so that its largest coordinate is real and
   * positive: a point or line that is real up to a factor then has real coordinates.
   */
  static Vec realPhase(Vec v) {
    Complex c = new Complex(v.xr, v.xi);
    if (v.yr * v.yr + v.yi * v.yi > c.absSquared()) c.assign(v.yr, v.yi);
    if (v.zr * v.zr + v.zi * v.zi > c.absSquared()) c.assign(v.zr, v.zi);
    if (c.isZero()) return v;
    return v.scale(new Complex().setNormalized(c).conjugate());
  }

  /** The factors a, b with l = a·t1 + b·t2, for a line l of the pencil of t1 and t2. */
  private static Complex[] decompose(Vec l, Vec t1, Vec t2) {
    Vec t12 = new Vec().cross(t1, t2);
    Vec w = new Vec(t12).conjugate();
    Complex n = new Complex().setDot(t12, w);
    Complex a = new Complex().setDot(new Vec().cross(l, t2), w).divide(n);
    Complex b = new Complex().setDot(new Vec().cross(t1, l), w).divide(n);
    return new Complex[] {a, b};
  }

  /**
   * The angle on the screen from the line a counterclockwise to the line b, in [0, pi): lines
   * have no direction, so the angle counts modulo pi. Only the real parts are read.
   */
  static double lineAngle(Vec a, Vec b) {
    double t = Math.atan2(b.xr, -b.yr) - Math.atan2(a.xr, -a.yr);
    t = t % Math.PI;
    return t < 0 ? t + Math.PI : t;
  }
}
