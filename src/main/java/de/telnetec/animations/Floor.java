/*
 * Keeps masses above a horizontal floor. Each simulateStep reads the floor height from the host's
 * homogeneous coordinates and moves any mass past it back up, bouncing its vertical velocity.
 * xDamping and yDamping are stored as the fraction of velocity kept, while the attribute interface
 * shows and accepts one minus that; the formula properties xdamp and ydamp use the stored
 * fractions directly. setParams must run after owner is set, since it shares owner.view.masses.
 */
package de.telnetec.animations;

import app.construction.Attribute2;
import app.construction.Behavior;
import app.construction.DoubleAttribute;
import app.construction.ElementItem;
import app.construction.ExportContext;
import app.construction.FormulaNode;
import app.construction.AttributeReader;
import app.construction.IllegalValueException;
import app.construction.Kernel;
import app.construction.Element;
import app.construction.PointConstruction;
import app.construction.Value;
import app.construction.UnsupportedAttributeException;

import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class Floor extends Behavior {

  public static Vector properties = new Vector();
  public PointConstruction host;
  public Vector masses;
  /**
   * Fraction of horizontal velocity kept at each floor contact; the default of 0.05 keeps 5%.
   */
  public double xDamping = 0.05;
  /**
   * Fraction of vertical speed kept, with its sign reversed, at each contact.
   */
  public double yDamping = 0.5;
  /**
   * Gap left above the floor after a contact, so the mass starts the next step clear of it.
   */
  public double yOffset = 0.01;
  public static final Attribute2 yOffsetProperty = new DoubleAttribute(3, 4, 2, 23, 0.0, 0.25);

  public static String typeName = "Floor";

  static {
    properties.add(xDampingProperty);
    properties.add(yDampingProperty);
    properties.add(yOffsetProperty);
  }

  public Vector getAttributes() {
    return properties;
  }

  /**
   * Damping is shown as 1 minus the stored fraction, so the default xDamping of 0.05 reads as
   * 0.95.
   */
  public Object read(Attribute2 a, AttributeReader formatter) throws UnsupportedAttributeException {
    switch (a.getId()) {
      case 21: return new Double(1 - xDamping);
      case 22: return new Double(1 - yDamping);
      case 23: return new Double(yOffset);
      default: return super.read(a, formatter); 
    }
  }

  /**
   * Inverse of read: saving 0.8 for id 21 stores an xDamping of 0.2.
   */
  public void save(Attribute2 a, Value value) 
    throws IllegalValueException, UnsupportedAttributeException {
    switch (a.getId()) {
      case 21: xDamping = 1 - value.asDouble(); break;
      case 22: yDamping = 1 - value.asDouble(); break;
      case 23: yOffset = value.asDouble(); break;
      default: super.save(a, value);
    }
  }

  /**
   * Unlike read and save, these accessors use the stored fraction without the 1-minus conversion.
   */
  public double getXdamp() {
    return xDamping;
  }

  public void setXdamp(double val) {
    xDamping = val;
  }

  public double getYdamp() {
    return yDamping;
  }

  public void setYdamp(double val) {
    yDamping = val;
  }

  public double getYoff() {
    return yOffset;
  }

  public void setYoff(double val) {
    yOffset = val;
  }

  public void simulateStep() {
    // Only yr and zr are used, so the host is read as the line y = -zr/yr; for example, yr 2 and
    // zr -10 put the floor at y = 5.
    double floorPos = -host.coordinates.zr / host.coordinates.yr;
    for (int i = 0; i < masses.size(); i++) {
      Mass mass = (Mass) masses.elementAt(i);
      // Larger y counts as past the floor.
      if (mass.y > floorPos) {
        mass.y = floorPos - yOffset;
        // Example: vy 4 with a yDamping of 0.5 becomes -2.
        mass.vy = -mass.vy * yDamping;
        mass.vx *= xDamping;
      }
    }
  }

  /**
   * Keeps the real parts, registers with the host element and shares the view's mass list; owner
   * must already be set.
   */
  public void setParams(ElementItem h, Complex xDamping, Complex yDamping, Complex offset) {
    this.host = (PointConstruction) h.element;
    this.xDamping = xDamping.re;
    this.yDamping = yDamping.re;
    this.yOffset = offset.re;
    h.element.addBehavior(this);
    masses = owner.view.masses;
  }

  /**
   * Writes the stored fractions, not the 1-minus values that read reports.
   */
  public void writeBehavior(PrintWriter out, ExportContext options) {
    out.println("behavior {Floor();");
    out.println("          setParams("+host+","+xDamping+","+yDamping+","
                                            +yOffset+");");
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
   * Ids 101 to 130 first get a Complex result, which ids 109 and 110 fill with the stored damping
   * fraction as a real number.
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
   * Only a non-null value of kind 2 is taken, as its real part; any other value for 109 or 110 is
   * dropped without reaching Behavior.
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
