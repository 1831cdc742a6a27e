/*
 * Makes masses bounce off a moving segment between two points. Each simulateStep turns the pivot
 * and anchor into plain coordinates and carries every mass's previous position along with the
 * segment's movement since the last step. When the path from that carried point to the mass
 * crosses the segment, it puts the mass back on the carried point and reflects its velocity about
 * the segment. The previous pivot and anchor positions are kept between steps:
 * updatePivotPositions sets them, and so does the end of each step. setParams must run after owner
 * is set, since it takes the mass list from owner.view.
 */
package de.telnetec.animations;

import app.construction.Attribute2;
import app.construction.Behavior;
import app.construction.ElementItem;
import app.construction.ExportContext;
import app.construction.FormulaNode;
import app.construction.AttributeReader;
import app.construction.IllegalValueException;
import app.construction.Kernel;
import app.construction.Element;
import app.construction.Point2;
import app.construction.ValueNode;
import app.construction.PointConstruction;
import app.construction.Value;
import app.construction.UnsupportedAttributeException;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class Bouncer extends Behavior {

  /**
   * Attribute list shared by all Bouncer instances and filled once in the static block;
   * getAttributes hands out this same Vector.
   */
  public static Vector properties = new Vector();
  public PointConstruction host;
  public Point2 pivotElement;
  public Point2 anchorElement;
  /**
   * Same Vector object as owner.view.masses once setParams has run, so masses added to the view
   * are seen here too.
   */
  public Vector masses;
  public boolean flipSign;
  /**
   * Fraction of the velocity component along the segment removed at a bounce: 0 keeps all of it, 1
   * removes all of it.
   */
  public double xDamping;
  /**
   * Fraction of the velocity component across the segment removed at a bounce, applied after that
   * component is reversed.
   */
  public double yDamping;
  /**
   * Scales how much of the carried displacement is taken off the mass's saved velocity at a
   * bounce; set through setOffset.
   */
  public double offset;
  public static final Attribute2 massProperty = new ValueNode(3, 4, 7, 30);

  static {
    properties.add(massProperty);
    properties.add(xDampingProperty);
    properties.add(yDampingProperty);
  }

  public Vector getAttributes() {
    return properties;
  }

  /**
   * Ids 21 and 22 map to the damping fields and id 30 to flipSign; any other id goes to Behavior.
   */
  public Object read(Attribute2 a, AttributeReader formatter) throws UnsupportedAttributeException {
    switch (a.getId()) {
      case 21: return new Double(xDamping);
      case 22: return new Double(yDamping);
      case 30: return PGElement.toBoolean(flipSign);
      default: return super.read(a, formatter); 
    }
  }

  /**
   * Mirror of read: the same ids store into the same fields.
   */
  public void save(Attribute2 a, Value value) 
    throws IllegalValueException, UnsupportedAttributeException {
    switch (a.getId()) {
      case 21: xDamping = value.asDouble(); break;
      case 22: yDamping = value.asDouble(); break;
      case 30: flipSign = value.asBoolean(); break;
      default: super.save(a, value);
    }
  }

  /**
   * Pivot and anchor positions at the end of the last step; simulateStep needs them to find how
   * the segment moved.
   */
  public double previousPivotX, previousPivotY, previousAnchorX, previousAnchorY;

  // twice the signed area of the triangle (l1, l2, p); the sign tells on which side of the line p lies
  public double sideOfLine(double l1x, double l1y, double l2x, double l2y, double px, double py)
  {
    return (l2x * py - px * l2y + px * l1y - l1x * py + l1x * l2y - l2x * l1y);
  }

  public void setOffset(double off)
  {
    this.offset = off;
    update();
  }

  /**
   * Records the current pivot and anchor as the previous segment, dividing homogeneous x and y by
   * z. Call it before the first simulateStep, or after the points jump, so carried positions are
   * not computed from stale values.
   */
  public void updatePivotPositions()
  {
    previousPivotX = pivotElement.coordinates.xr / pivotElement.coordinates.zr;
    previousPivotY = pivotElement.coordinates.yr / pivotElement.coordinates.zr;
    previousAnchorX = anchorElement.coordinates.xr / anchorElement.coordinates.zr;
    previousAnchorY = anchorElement.coordinates.yr / anchorElement.coordinates.zr;
  }

  /**
   * Reused Complex buffers, so the per-mass arithmetic allocates nothing; their contents only mean
   * something inside one loop iteration.
   */
  public Complex scratchA = new Complex();
  public Complex scratchB = new Complex();

  public void simulateStep() {
    double pivotX = pivotElement.coordinates.xr / pivotElement.coordinates.zr;
    double pivotY = pivotElement.coordinates.yr / pivotElement.coordinates.zr;
    double anchorX = anchorElement.coordinates.xr / anchorElement.coordinates.zr;
    double anchorY = anchorElement.coordinates.yr / anchorElement.coordinates.zr;
    // Unit direction from anchor to pivot; the two points must differ, as len is a divisor.
    double len = Math.sqrt((pivotX - anchorX) * (pivotX - anchorX)
                       + (pivotY - anchorY) * (pivotY - anchorY));
    double ux = (pivotX - anchorX) / len;
    double uy = (pivotY - anchorY) / len;

    for (int i = 0; i < masses.size(); i++)
    {
      Mass mass = (Mass)masses.elementAt(i);
      // previous mass position carried along with the movement of the segment
      scratchA.assign(previousPivotX, previousPivotY).multiply(anchorX, anchorY);
      scratchB.assign(previousAnchorX, previousAnchorY).multiply(pivotX, pivotY); scratchA.subtract(scratchB);
      scratchB.assign(mass.prevX, mass.prevY).multiply(pivotX, pivotY); scratchA.add(scratchB);
      scratchB.assign(mass.prevX, mass.prevY).multiply(anchorX, anchorY); scratchA.subtract(scratchB);
      scratchB.assign(previousPivotX - previousAnchorX, previousPivotY - previousAnchorY);
      // The result is a + (m0 - A0)(p - a)/(P0 - A0) in complex numbers. This is the similarity
      // that sends the previous anchor A0 to the current anchor a and the previous pivot P0 to p,
      // applied to the previous mass position m0. If the segment did not move, the numerator is
      // m0(P0 - A0) and the result stays m0.
      scratchA.divide(scratchB);

      // Two sign tests must both hold. First, the mass and its carried position lie on opposite
      // sides of the segment's line. Second, pivot and anchor lie on opposite sides of the line
      // through those two points. Together they mean the path crosses the segment itself, not just
      // its extension.
      if ((sideOfLine(pivotX, pivotY, anchorX, anchorY, mass.x, mass.y)
             * sideOfLine(pivotX, pivotY, anchorX, anchorY, scratchA.re, scratchA.im) < 0)
          && sideOfLine(pivotX, pivotY, mass.x, mass.y, scratchA.re, scratchA.im)
             * sideOfLine(anchorX, anchorY, mass.x, mass.y, scratchA.re, scratchA.im) < 0)
      {
        // With flipSign set, each bounce reverses the sign of the view's motor speed factor.
        if (flipSign)
          owner.view.motor.speedFactor *= -1;
        // Velocity to reflect: the saved velocity minus the carried displacement (carried minus
        // previous position) times offset.
        double vx = mass.savedVx + (-scratchA.re + mass.prevX) * offset;
        double vy = mass.savedVy + (-scratchA.im + mass.prevY) * offset;
        // u is the component along the segment and w is minus the component along the normal (-uy,
        // ux). For a horizontal segment (ux 1, uy 0) this gives vx*(1 - xDamping) and -vy*(1 -
        // yDamping).
        double u = (ux * vx + uy * vy);
        double w = (uy * vx - ux * vy);
        // Puts the mass back at its carried position, on the side of the segment it started from.
        mass.x = scratchA.re;
        mass.y = scratchA.im;
        mass.vx = +ux * u * (1. - xDamping);
        mass.vy = +uy * u * (1. - xDamping);

        mass.vx += +(-uy * w) * (1. - yDamping);
        mass.vy += +( ux * w) * (1. - yDamping);
      }
    }
    // Done after the loop so every mass in this step uses the same previous segment.
    previousPivotX = pivotX;
    previousPivotY = pivotY;
    previousAnchorX = anchorX;
    previousAnchorY = anchorY;
  }

  /**
   * Takes the real parts of the damping values, registers this behavior with the host and shares
   * the view's mass list; owner must already be set.
   */
  public void setParams(ElementItem h, ElementItem pivot, ElementItem anchor,
           Complex xDamping, Complex yDamping, Boolean flipSign) {
    this.host = (PointConstruction) h.element;
    this.pivotElement = (Point2) pivot.element;
    this.anchorElement = (Point2) anchor.element;
    this.xDamping = xDamping.re;
    this.yDamping = yDamping.re;
    this.flipSign = flipSign.booleanValue();
    host.addBehavior(this);
    masses = owner.view.masses;
  }

  /**
   * Writes a script block whose setParams line lists host, pivot, anchor, both damping values and
   * flipSign in setParams's order, followed by the attribute values.
   */
  public void writeBehavior(PrintWriter out, ExportContext options) {
    out.println("behavior {Bouncer();");
    out.println("          setParams("+host+","+pivotElement+","+anchorElement
            + "," + xDamping + "," + yDamping + "," + flipSign +");");
    writeProperties(out, this, options);
    out.println("         }");
  }

  // access to xdamp and ydamp from formulas
  public int getPropertyId(String name) {
    if (name.equals("xdamp"))
      return 109;
    if (name.equals("ydamp"))
      return 110;
    return super.getPropertyId(name);
  }
  /**
   * For ids 101 to 130 the node's result is first made a Complex, so ids 109 and 110 can fill it
   * with a damping value as a real number; other ids still reach Behavior, after that conversion.
   */
  public void readProperty(int id, FormulaNode node) {
    Complex v = null;
    if (id > 100 && id <= 130) {
      node.result = node.asComplex();
      v = (Complex) node.result;
    }
    switch (id) {
      case 109 : v.assign(xDamping, 0); break;
      case 110 : v.assign(yDamping, 0); break;
      default: super.readProperty(id, node);
    }
  }
  /**
   * Accepts only a non-null value of kind 2, read as Complex, and keeps its real part; any other
   * value for 109 or 110 is dropped without reaching Behavior.
   */
  public void writeProperty(int id, Element value, Kernel context) {
    switch (id) {
      case 109 :
        if (value != null && value.getKind() == 2)
          xDamping = ((Complex) value).re;
        return;
      case 110 :
        if (value != null && value.getKind() == 2)
          yDamping = ((Complex) value).re;
        return;
      default: super.writeProperty(id, value, context);
    }
  }
}
