/*
 * Pulls every mass in the view toward a fixed point with an inverse-square force scaled by the
 * sun's mass and each body's mass. applyForces and getEnergy each fetch the mass list from
 * owner.view on every call and turn the sun point's homogeneous coordinates into Cartesian ones.
 * accumulateForce computes the same pull per unit of body mass for a single position and adds it,
 * times a factor, to a caller's accumulator. The sun's mass is reachable as attribute id 18 and
 * formula property 118, and the summed potential energy as property 104.
 */
package de.telnetec.animations;

import app.construction.Attribute2;
import app.construction.AttributeReader;
import app.construction.Behavior;
import app.construction.DoubleAttribute;
import app.construction.DoublePoint;
import app.construction.Element;
import app.construction.ElementItem;
import app.construction.ExportContext;
import app.construction.FormulaNode;
import app.construction.IllegalValueException;
import app.construction.Kernel;
import app.construction.Point2;
import app.construction.UnsupportedAttributeException;
import app.construction.Value;

import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class Sun extends Behavior {
  public static String typeName="Sun";
  public Point2 sunPoint;
  private double mass=10.0;

  public Vector masses;

  /**
   * Its id 18 is the one read and save dispatch on for the sun's mass.
   */
  public static final Attribute2 massProperty =
    new DoubleAttribute(3, 7, 1, 18, 0.0, 30.0);

  public static Vector properties=new Vector();

  static {
    properties.add(massProperty);
  }

  public Object read(Attribute2 attribute, AttributeReader reader)
      throws UnsupportedAttributeException {

    switch (attribute.getId()) {
      case 18 : {
        return new Double(mass);
      }
    }

    return super.read(attribute, reader);

  }

  public void save(Attribute2 attribute, Value value)
      throws IllegalValueException, UnsupportedAttributeException {
    switch (attribute.getId()) {
      case 18 : {
        mass=value.asDouble();
        break;
      }
      default : {
        super.save(attribute, value);
      }
    }

  }

  public Vector getAttributes() {
    return properties;
  }

  public double getMass() {
    return mass;
  }

  public void setMass(double r) {
    mass=r;
  }

  /**
   * Adds the pull toward the sun at the given position to dGrad. The pull is multiplied by factor
   * once, when added.
   */
  public void accumulateForce(double factor,int forceMode,double offset,DoublePoint mass,DoublePoint dGrad) {
    double sx=sunPoint.coordinates.xr/sunPoint.coordinates.zr;
    double sy=sunPoint.coordinates.yr/sunPoint.coordinates.zr;
    double mx=mass.x;
    double my=mass.y;
    double distance= Math.sqrt((sx-mx)*(sx-mx)+(sy-my)*(sy-my));
    // The body's own mass is left out, unlike applyForces, giving the pull per unit of body mass.
    // Example: sun mass 10 at (0,0), position (2,0): distance 2, ax = -2*10/8 = -2.5.
    double ax=(sx-mx)*this.mass/(distance*distance*distance);
    double ay=(sy-my)*this.mass/(distance*distance*distance);
    dGrad.x+=ax*factor;
    dGrad.y+=ay*factor;
  }

  public void applyForces() {
    // Re-read on every call so masses added to the view since the last step are included.
    masses=owner.view.masses;
    // Planetary Force
    double sx=sunPoint.coordinates.xr/sunPoint.coordinates.zr;
    double sy=sunPoint.coordinates.yr/sunPoint.coordinates.zr;

    for (int i=0; i<masses.size(); i++) {
      Mass m=(Mass) masses.elementAt(i);
      double mx=m.x;
      double my=m.y;
      double distance= Math.sqrt((sx-mx)*(sx-mx)+(sy-my)*(sy-my));
      double ax=(sx-mx)*mass*m.mass/(distance*distance*distance);
      double ay=(sy-my)*mass*m.mass/(distance*distance*distance);
      // The force is (s-m)*mass*m.mass/d³. For example, sun mass 10,
      // m.mass 1 and distance 1 give magnitude 10.
      m.forceX+=ax;
      m.forceY+=ay;
    }
  }

  public double getEnergy() {
    masses=owner.view.masses;
    Vector masses=owner.view.masses;
    double sx=sunPoint.coordinates.xr/sunPoint.coordinates.zr;
    double sy=sunPoint.coordinates.yr/sunPoint.coordinates.zr;

    double pe=0.0;
    for (int i=0; i<masses.size(); i++) {
      Mass m=(Mass) masses.elementAt(i);
      double mx=m.x;
      double my=m.y;
      double distance= Math.sqrt((sx-mx)*(sx-mx)+(sy-my)*(sy-my));
      // Sum of -m*M/d over all masses, the potential belonging to the force applyForces adds; e.g.
      // M 10, m 1, d 2 adds -5.
      pe+=-m.mass*mass/distance;
    }

    return pe;
  }

  /**
   * a must hold a Point2 or the cast throws; only the real part of cM is used.
   */
  public void setParams(ElementItem a,Complex cM) {
    this.sunPoint=(Point2) a.element;
    mass=cM.re;
    a.element.addBehavior(this);
  }

  public void writeBehavior(PrintWriter writer,ExportContext ec) {
    writer.println("behavior {Sun();");
    writer.println("          setParams("+sunPoint+","+mass+");");
    writeProperties(writer,this,ec);
    writer.println("         }");
  }

  public int getPropertyId(String pn) {
    if (pn.equals("pe"))
      return 104;
    else if (pn.equals("potential"))
      return 104;
    else if (pn.equals("mass"))
      return 118;

    return super.getPropertyId(pn);
  }

  public void readProperty(int id, FormulaNode r) {
    Complex c=null;

    // For ids 101 to 130 the result becomes a Complex, which the cases below fill in place; the
    // energy is computed fresh on each read.
    if (id>100 && id<=130) {
      r.result=r.asComplex();
      c=(Complex) r.result;
    }

    switch (id) {
      case 104 : {
        c.assign(getEnergy(),0);
        return;
      }
      case 118 : {
        c.assign(mass,0);
        return;
      }
      default : super.readProperty(id,r);
    }
  }

  /**
   * Only the mass is writable; null or non-complex elements leave it unchanged.
   */
  public void writeProperty(int id, Element e,Kernel k) {

    switch (id) {
      case 118 : {
        if (e==null) return;
        if (e.getKind() != 2) return; // complex value
        Complex cv=(Complex) e;
        mass=cv.re;
        return;
      }
      default : super.writeProperty(id,e,k);
    }
  }


}
