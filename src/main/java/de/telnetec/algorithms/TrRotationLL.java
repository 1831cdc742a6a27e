package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.AbstractGeometry;
import app.construction.ElementSet;
import app.construction.FlatElement;
import app.construction.Matrix3;
import app.construction.ProjectiveTransformation;
import app.construction.Transformation;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The rotation about the meet of two lines that turns the first line onto the second. Inputs are
 * the two lines and their meet; direction picks the sense, as the angle marker of the mode shows
 * it: 1 turns clockwise, any other value counterclockwise. The rotation is the product of the
 * reflections in the first line and in the first line turned by half the angle, so it is a motion
 * of the geometry of the parent (Euclidean, hyperbolic or elliptic). The static helpers here do
 * the same work for the other steps that turn lines or reflect in them.
 */
public class TrRotationLL extends AbstractAlgorithm implements Definable {

  /** 1 turns clockwise from the first line to the second, anything else counterclockwise. */
  public int direction;

  public Vec firstLine, secondLine, center;

  /** The forward matrix of the output and its inverse (the adjoint). */
  public Matrix3 forward, inverse;

  private Vec halfLine = new Vec();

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
    // Counterclockwise the lines are theta apart; clockwise the turn is theta - pi.
    double theta = lineAngle(firstLine, secondLine);
    double phi = (direction == 1) ? theta - Math.PI : theta;
    rotateLine(g, firstLine, center, phi / 2, halfLine);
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
    return result.assign(t1).scale(e1).add(part).normalize().clean();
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
