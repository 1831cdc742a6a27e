/*
 * Pulls masses along the vector from the first point to the second, scaled by the length of that
 * vector and by strength. It also exposes strength for editing, script export and formulas.
 * setParams must run first: it sets the source segment, both points and the shared mass list, and
 * registers this behavior on the source element. Each force method turns the two points'
 * homogeneous coordinates into plain ones and stores the result in forceX/forceY. applyForce then
 * adds that force times dt to a given delta, while applyForces adds it, times each mass, to every
 * mass's force accumulator. getEnergy and the formula property "pe" report potential energy over
 * the view's mass list.
 */
package de.telnetec.animations;

import app.construction.Attribute2;
import app.construction.Behavior;
import app.construction.ArrowSegment;
import app.construction.AttributeReader;
import app.construction.Kernel;
import app.construction.DoubleAttribute;
import app.construction.DoublePoint;
import app.construction.Element;
import app.construction.ElementItem;
import app.construction.ExportContext;
import app.construction.FormulaNode;
import app.construction.IllegalValueException;
import app.construction.Point2;
import app.construction.UnsupportedAttributeException;
import app.construction.Value;

import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

/**
 *  Behavior that pulls the masses in the direction from the first to the second point.
 */
public class Gravity extends Behavior {
  public static String typeName="Gravity";
  /**
   * setParams assigns owner.view.masses here, so this field and the view refer to the same Vector,
   * and masses added to the view later are seen by applyForces.
   */
  public Vector masses;

  public ArrowSegment source;
  public Point2 firstPoint, secondPoint;
  public double strength=0.02;
  /**
   * Last force per unit mass computed by applyForce or applyForces; kept unchanged between calls.
   */
  public double forceX, forceY;

  //------------------ Attributes ----------------------
  public static final Attribute2 strengthProperty=
      new DoubleAttribute(3, 5, 1, 24,
                           0,0.1);



  /**
   * strength is the only attribute listed; read and save map its id 24 to the strength field and
   * hand every other id to Behavior.
   */
  public static Vector attributes = new Vector();
  static{
    attributes.add(strengthProperty);
  }

  public Vector getAttributes(){
    return attributes;
  }

  public Object read(Attribute2 property, AttributeReader ar)
       throws UnsupportedAttributeException{
    switch (property.getId()){
    case 24: return new Double(strength);
    default:
      return super.read(property, ar);
    }
  }

  public void save(Attribute2 property, Value value)
       throws IllegalValueException, UnsupportedAttributeException{
    switch (property.getId()){
    case 24: strength = value.asDouble(); break;
    default:
      super.save(property, value); return;
    }
  }

  public double getStrength(){ return strength;}
  public void setStrength(double strength1){ strength = strength1; };

  /**
   * Adds the force times dt to delta. Example: first point (0,0), second (0,-10), strength 0.02
   * gives force (0,-0.2), and with dt 0.5 delta.y falls by 0.1.
   */
  public void applyForce(double dt, int counter, double newdt, DoublePoint start, DoublePoint delta){
    //compute the two points
    double x1 = firstPoint.coordinates.xr / firstPoint.coordinates.zr;
    // Dividing by zr turns homogeneous coordinates into plain ones; a zr of 0 gives infinite or
    // NaN components.
    double y1 = firstPoint.coordinates.yr / firstPoint.coordinates.zr;
    double x2 = secondPoint.coordinates.xr / secondPoint.coordinates.zr;
    double y2 = secondPoint.coordinates.yr / secondPoint.coordinates.zr;

    //apply the gravity force
    forceX = -(x1 - x2)*strength;
    forceY = -(y1 - y2)*strength;
    delta.x += forceX * dt;
    delta.y += forceY * dt;
  }

/** Apply the gravity force to all registered masses.*/
  public void applyForces(){
     //compute the two points
    double x1 = firstPoint.coordinates.xr / firstPoint.coordinates.zr;
    double y1 = firstPoint.coordinates.yr / firstPoint.coordinates.zr;
    double x2 = secondPoint.coordinates.xr / secondPoint.coordinates.zr;
    double y2 = secondPoint.coordinates.yr / secondPoint.coordinates.zr;

    //apply the gravity force
    forceX = -(x1 - x2)*strength;
    forceY = -(y1 - y2)*strength;
    // The force is multiplied by each mass, so every mass gets the same acceleration; for example,
    // forceY -0.2 adds -0.6 to the force of a mass of 3.
    for (int i=0; i<masses.size(); i++){
      Mass m = (Mass)masses.elementAt(i);
      m.forceX += forceX * m.mass;
      m.forceY += forceY * m.mass;
    }
  }

  public double getEnergy(){
    //compute the two points
    double x1 = firstPoint.coordinates.xr / firstPoint.coordinates.zr;
    double y1 = firstPoint.coordinates.yr / firstPoint.coordinates.zr;
    double x2 = secondPoint.coordinates.xr / secondPoint.coordinates.zr;
    double y2 = secondPoint.coordinates.yr / secondPoint.coordinates.zr;

    //compute potential energy
    double r = Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
    double pe=0;

    // This local shadows the field and reads the view's list directly, so it does not depend on
    // setParams having filled the field.
    Vector masses = owner.view.masses;
    for (int i=0; i<masses.size(); i++){
      Mass m = (Mass)masses.elementAt(i);
      // Each term is -mass·strength·r·y, with r the distance between the two points; for example,
      // r 10, strength 0.02 and a mass of 1 at y 5 add -1.
      pe += -m.mass * strength * r * m.y;
    }
    return pe;
  }

  public void setParams(ElementItem reference, ElementItem p1, ElementItem p2, Complex pstrength){
    // The casts throw ClassCastException if the items hold other element types; only the real part
    // of pstrength is kept.
    source = (ArrowSegment)reference.element;
    firstPoint = (Point2)p1.element;
    secondPoint = (Point2)p2.element;
    strength = pstrength.re;
    reference.element.addBehavior(this);
    masses = owner.view.masses;
  }

  public void writeBehavior(PrintWriter out,
                             ExportContext q){
    out.println("behavior {Gravity();");
    // Writes the source, both points and strength in setParams' argument order.
    out.println("          setParams("+source+","+firstPoint+","+secondPoint+","+strength+");");
    writeProperties(out,this,q);
    out.println("         }");
  }

  //----------- formula properties -----------

  public int getPropertyId(String name){
    // "pe" and "potential" are aliases for the same id, which readProperty answers with getEnergy.
    if (name.equals("pe")) return 104;
    if (name.equals("potential")) return 104;
    if (name.equals("strength")) return 105;
    return super.getPropertyId(name);
  }

  public void readProperty(int id, FormulaNode holder){

    Complex complex = null;
    // Only ids 101 to 130 get a Complex result. Ids 104 and 105 fall in that range, and any other
    // id reaches super through the default branch without touching complex.
    if (id>100 && id<=130){
      holder.result = holder.asComplex();
      complex = (Complex)holder.result;
    }
    switch (id){
    case 105: complex.assign(strength,0); break;
    case 104: complex.assign(getEnergy(),0); break;
    default:
        super.readProperty(id,holder);
        return;
    }
  }

  public void writeProperty(int id, Element value, Kernel cm){
    switch (id){
      case 105:
        // Only kind 2 values are taken, read as Complex, and only their real part is used; null or
        // any other kind leaves strength unchanged.
        if (value != null && value.getKind() == 2)
          strength = ((Complex)value).re;
        return;
      default:
        super.writeProperty(id, value, cm);
        return;
    }
  }
}
