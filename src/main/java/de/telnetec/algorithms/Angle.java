package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.AbstractGeometry;
import app.construction.ElementSet;
import app.construction.FlatElement;
import app.construction.PointElement;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

/**
 * The angle between two lines at their meet. The inputs are the two lines and the meet; the
 * angle runs from the first line counterclockwise to the second, or clockwise where clockwise is
 * set. The output is an angle element: its arc goes around the meet (target) from a point on the
 * arm where it starts (origin) to a point on the arm where it ends (handle), and its coefficient
 * is the size of the angle in radians, measured in the parent geometry.
 */
public class Angle extends AbstractAlgorithm implements Definable {

  /** The directions of the two lines as points around the origin, (dx, dy, 1). */
  public Vec startPoint = new Vec();
  public Vec endPoint = new Vec();

  /** The angle is taken clockwise from the first line to the second. */
  public boolean clockwise;

  /**
   * Set by the modes once the orientation is chosen; kept with the angle when it is saved.
   */
  public boolean colorAttribute;

  public Vec firstLine, secondLine, center;

  public PointElement angleElement;

  private Complex value = new Complex();
  private Vec vertex = new Vec();

  /** Distance of the arc points from the meet, in world units. */
  private static final double ARM = 1.0;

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

  public PGElement[] createElements() {
    if (outputs != null) return outputs;
    angleElement = new PointElement();
    angleElement.origin = new Vec();
    angleElement.target = new Vec();
    angleElement.handle = new Vec();
    angleElement.coefficient = value;
    outputs = new PGElement[] {angleElement};
    angleElement.construction = this;
    return outputs;
  }

  public void recompute() {
    // The line (a, b, c) runs along (-b, a).
    double a1 = Math.atan2(firstLine.xr, -firstLine.yr);
    double a2 = Math.atan2(secondLine.xr, -secondLine.yr);
    startPoint.assign(Math.cos(a1), Math.sin(a1), 1);
    endPoint.assign(Math.cos(a2), Math.sin(a2), 1);

    // On the screen: theta counterclockwise from the first line to the second, in [0, pi).
    double theta = TrRotationLL.lineAngle(firstLine, secondLine);
    double from = clockwise ? a1 + theta - Math.PI : a1;
    double sweep = clockwise ? Math.PI - theta : theta;

    vertex.assign(center).dehomogenize();
    angleElement.target.assign(vertex);
    angleElement.origin.assign(vertex).offset(ARM * Math.cos(from), ARM * Math.sin(from));
    angleElement.handle.assign(vertex).offset(ARM * Math.cos(from + sweep), ARM * Math.sin(from + sweep));

    value.assign(sweep);
    AbstractGeometry g = TrRotationLL.geometryOf(parent);
    if (!(g instanceof Euclidean)) {
      // The measure of the geometry: the angle of the two lines modulo pi, as near to the
      // screen's angle as the two choices theta and pi - theta allow.
      Complex m = new Complex();
      g.computeCrossRatio(firstLine, secondLine, m);
      double v = Math.abs(m.re) % Math.PI;
      double other = Math.PI - v;
      value.assign(Math.abs(v - sweep) <= Math.abs(other - sweep) ? v : other);
    }
  }

  /** The two lines and their meet. */
  public void defineFrom(ElementSet defs) {
    setInputs(new PGElement[] {defs.getSlot1(0), defs.getSlot1(1), defs.getSlot0(0)});
  }

  /** Two lines give an angle; the mode adds their meet. */
  public boolean acceptsDefinition(ElementSet defs) {
    return defs.countSlot1() == 2;
  }

  /** The step of the definition for the status line: 1 and 2 while lines are missing, 0 when done. */
  public int getKind(ElementSet defs) {
    return defs.countSlot1() < 2 ? defs.countSlot1() + 1 : 0;
  }

  /** The orientation is written after the element, as algorithm data. */
  public void writeElement(PrintWriter script, PGElement out) {
    writeAlgDataInt(script, out, "clockwise", clockwise ? 1 : 0);
    writeAlgDataInt(script, out, "colorAttribute", colorAttribute ? 1 : 0);
  }

  public void setComplexData(String varName, Complex val) {
    if (varName.equals("clockwise")) clockwise = val.re != 0;
    if (varName.equals("colorAttribute")) colorAttribute = val.re != 0;
  }

  /** The step of the definition the selection has reached, for the status line (getKind). */
  public int describeSelection(ElementSet defs) {
    return getKind(defs);
  }
}
