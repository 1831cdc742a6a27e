/*
 * Applies a velocity-dependent sideways force and a linear drag to each mass whose position lies
 * inside a polygon. setParams attaches the behavior to a polygon element, sizes a vertex cache
 * through setBoundary and takes the mass list from the owner's view. setParams or setBoundary must
 * run before applyForces, because both the cache and the mass list start out null. Each
 * applyForces call first refreshes the cache from the polygon's homogeneous point coordinates,
 * then tests each mass with containsPoint against that cache. Strength and friction are reachable
 * both as attribute ids 114/115 (read, save) and as formula property ids 105/121 (readProperty,
 * writeProperty).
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
import app.construction.Polygon2;
import app.construction.UnsupportedAttributeException;
import app.construction.Value;

import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class PhysicsRegion extends Behavior {
  public static String typeName="PhysicsRegion";
  public Polygon2 boundary;
  public double strength=1.0;
  public double friction=0.0;
  public Vector masses;

  private DoublePoint[] vertices=null;

  /**
   * Its id 114 is the one read and save dispatch on for strength.
   */
  public static final Attribute2 strengthProperty =
    new DoubleAttribute(3, 6, 1, 114, -3.0, 3.0);

  /**
   * Its id 115 is the one read and save dispatch on for friction.
   */
  public static final Attribute2 frictionProperty =
    new DoubleAttribute(3, 6, 1, 115, 0.0, 3.0);

  /**
   * Shared by every instance; the static block fills it once when the class loads, and
   * getAttributes hands out this same list.
   */
  public static Vector properties=new Vector();

  static {
    properties.add(strengthProperty);
    properties.add(frictionProperty);
  }

  public Vector getAttributes() {
    return properties;
  }

  /**
   * Boxes the current value for ids 114 and 115; any other id goes to Behavior.
   */
  public Object read(Attribute2 attribute, AttributeReader reader)
      throws UnsupportedAttributeException {

    switch (attribute.getId()) {
      case 114 : {
        return new Double(strength);
      }
      case 115 : {
        return new Double(friction);
      }
    }

    return super.read(attribute, reader);

  }

  /**
   * Converts the value for ids 114 and 115; other ids go to Behavior, which may throw.
   */
  public void save(Attribute2 attribute, Value value)
      throws IllegalValueException, UnsupportedAttributeException {
    switch (attribute.getId()) {
      case 114 : {
        strength=value.asDouble();
        break;
      }
      case 115 : {
        friction=value.asDouble();
        break;
      }
      default : {
        super.save(attribute,value);
      }
    }

  }

  /**
   * Allocates one reusable DoublePoint per polygon point. The cache length is fixed here and
   * applyForces indexes the point list by it, so a polygon whose point count changes must be
   * passed in again.
   */
  public void setBoundary(Polygon2 p) {
    boundary=p;
    vertices=new DoublePoint[p.pointList.size()];
    for (int i=0; i<vertices.length; i++) {
      vertices[i]=new DoublePoint();
    }

  }

  public double getStrength() {
    return strength;
  }

  public void setStrength(double s) {
    strength=s;
  }

  public double getFriction() {
    return friction;
  }

  public void setFrcition(double s) {
    friction=s;
  }

  /**
   * Example for a contained mass with strength 1, charge 2, velocity (3,0) and friction 0.5:
   * forceX gains 1*0*2-0.5*3 = -1.5 and forceY gains -1*3*2-0.5*0 = -6, so the charge term acts at
   * right angles to the velocity and the friction term opposes it.
   */
  public void applyForces() {
    // update vertices
    for (int i=0; i<vertices.length; i++) {
      DoublePoint d=vertices[i];
      Point2 p=(Point2) boundary.pointList.get(i);
      // Dividing by zr turns the homogeneous coordinates into Cartesian ones before the
      // containment test.
      d.setX(p.coordinates.xr/p.coordinates.zr);
      d.setY(p.coordinates.yr/p.coordinates.zr);
    }

    // apply forces
    for (int i=0; i<masses.size(); i++) {
      Mass m=(Mass) masses.elementAt(i);
      if (containsPoint(m.x,m.y)) {
        m.forceX+=strength*m.vy*m.charge-friction*m.vx;
        m.forceY+=-strength*m.vx*m.charge-friction*m.vy;
      }
    }

  }

  public double getEnergy() {
    return 0.0;
  }

  /**
   * Only the real parts of the complex arguments are used; b's element must be a Polygon2 or the
   * cast throws. The mass list is the reference held by owner.view, not a copy.
   */
  public void setParams(ElementItem b,Complex cS,Complex cF) {
    strength= cS.re;
    friction= cF.re;
    b.element.addBehavior(this);
    setBoundary(((Polygon2) b.element));
    this.masses=owner.view.masses;
  }


  /**
   * Writes the constructor call and a setParams call in setParams' argument order, then the
   * properties, closed by a brace.
   */
  public void writeBehavior(PrintWriter writer,ExportContext ec) {
    writer.println("behavior {PhysicsRegion();");
    writer.println("          setParams("+boundary+","+strength+","+friction+");");
    writeProperties(writer,this,ec);
    writer.println("         }");
  }

  // even-odd test on coordinates scaled by 1000: counts the edges crossed
  // by a horizontal ray from the point
  public boolean containsPoint(double x, double y) {

    // Truncating after scaling gives 0.001 resolution toward zero, so a point within that distance
    // of an edge may fall on either side; values beyond about ±2147483 clamp to the int limits.
    int X=(int) (x*1000.0);
    int Y=(int) (y*1000.0);

    int nCross=0;
    // An empty polygon makes counter-1 equal -1 and the array access throws.
    int counter=vertices.length;

    // The first edge checked is the closing one, from the last vertex back to the first.
    int p1X=(int) (1000.0*vertices[counter-1].getX());
    int p1Y=(int) (1000.0*vertices[counter-1].getY());

    for (int i=0; i<counter; i++) {
      int p2X=(int) (1000.0*vertices[i].getX());
      int p2Y=(int) (1000.0*vertices[i].getY());

      segment: {
        // horizontal segments are never crossed
        if (p2Y != p1Y) {
          double leftX;
          // leftX becomes the smaller x; a point at or right of the larger x is past the whole
          // edge, and the ray runs toward larger x, so it cannot meet it.
          if (p2X < p1X) {
            if (X >= p1X) {
              break segment;
            }
            leftX=p2X;
          } else {
            if (X >= p2X) {
              break segment;
            }
            leftX=p1X;
          }

          double dx;
          double dy;
          if (p2Y < p1Y) {
            // The half-open range, lower end in and upper end out, makes a ray through a shared
            // vertex count it for only one of the two edges meeting there.
            if (Y < p2Y || Y >= p1Y) {
              break segment;
            }
            if (X < leftX) { // point is left of the whole segment
              nCross++;
              break segment;
            }
            // dx and dy measure the point from the edge's lower endpoint, the one with smaller y.
            dx=X-p2X;
            dy=Y-p2Y;
          } else {
            if (Y < p1Y || Y >= p2Y) {
              break segment;
            }
            if (X < leftX) { // point is left of the whole segment
              nCross++;
              break segment;
            }
            dx=X-p1X;
            dy=Y-p1Y;
          }

          // The right side is the edge's x offset at height dy; swapping the endpoints flips both
          // differences, so one formula serves both branches, and dy being a double avoids integer
          // division. Example: edge (0,0)-(10,10), point (3,5): 5/(-10)*(-10) = 5, and 3 < 5
          // counts a crossing.
          if (dx < dy/(p1Y-p2Y)*(p1X-p2X)) {
            nCross++;
          }
        }
      }

      p1X=p2X;
      p1Y=p2Y;
    }

    // An odd crossing count means the point is inside.
    return ((nCross & 0x01) != 0);

  }

  /**
   * These ids are the ones readProperty and writeProperty switch on.
   */
  public int getPropertyId(String pn) {
    if (pn.equals("strength"))
      return 105;
    else if (pn.equals("friction"))
      return 121;

    return super.getPropertyId(pn);
  }

  public void readProperty(int id, FormulaNode r) {
    Complex c=null;

    // For ids 101 to 130 the result becomes a Complex, which the cases below overwrite in place
    // with a real value and zero imaginary part.
    if (id>100 && id<=130) {
      r.result=r.asComplex();
      c=(Complex) r.result;
    }

    switch (id) {
      case 105 : {
        c.assign(strength,0);
        return;
      }
      case 121 : {
        c.assign(friction,0);
        return;
      }
      default : super.readProperty(id,r);
    }
  }

  /**
   * Null or any element whose kind is not 2 leaves the value unchanged; only the real part is
   * kept.
   */
  public void writeProperty(int id, Element e,Kernel k) {
    switch (id) {
      case 105 : {
        if (e==null) return;
        if (e.getKind() != 2) return; // complex value
        Complex cv=(Complex) e;
        strength=cv.re;
        return;
      }
      case 121 : {
        if (e==null) return;
        if (e.getKind() != 2) return; // complex value
        Complex cv=(Complex) e;
        friction=cv.re;
        return;
      }
      default : super.writeProperty(id,e,k);
    }
  }



}
