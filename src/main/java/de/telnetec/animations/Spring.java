/*
 * Couples two points with one of four pairwise forces picked by forceMode: elastic with zero rest
 * length, elastic with a rest length, planetary between masses, or Coulomb between charges. Each
 * applyForces call looks up each point's Mass extension, takes the position from that mass when
 * present and otherwise from the point's homogeneous coordinates, adds a force to A and its
 * negative to B. getEnergy and the formula properties reuse the same rest-length and distance
 * rules through computeRestLength and currentLength. In mode 1 an optional Motor scales the rest
 * length by 1 - motor.valueAt(phase)*amplitude, with amplitude and phase held in motorVector.
 */
package de.telnetec.animations;

import app.construction.ArrowSegment;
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
import app.construction.LabelAttribute;
import app.construction.Logger;
import app.construction.ValueNode;
import app.construction.PointConstruction;
import app.construction.Point2;
import app.construction.UnsupportedAttributeException;
import app.construction.Value;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class Spring extends Behavior {
  private static final Logger logger =
      Logger.getLogger("de.telnetec.animations.Spring");

  /**
   * Element the behavior is attached to in setParams; writeBehavior writes it first.
   */
  public PointConstruction anchor;
  public Point2 pointA;
  public Point2 pointB;
  public double strength;

  public double amplitude;
  public double phase;

  public double restLength;
  public Motor motor;
  public Environment environment;

  public int forceMode;
  // 0 ... Elastic with zero rest length
  // 1 ... Elastic with rest length
  // 2 ... Planetary
  // 3 ... Coulomb

  private Mass massA;
  private Mass massB;
  public boolean autoRestLength;

  /**
   * x holds the amplitude and y the phase. save for ids 32/33 and writeProperty for 106/107 set
   * both the field and this vector, while setMotor sets only the vector.
   */
  private DoublePoint motorVector=new DoublePoint();

  /**
   * Force on A from the last applyForces call; B receives its negative.
   */
  private double forceX;
  private double forceY;

  public static final Attribute2 strengthProperty =
    new DoubleAttribute(3, 2, 1, 31, 0.0, 5.0);

  public static final Attribute2 forceModeProperty =
    new LabelAttribute(3, 2, 2, 43, 0, 3, "forceMode");

  public static final Attribute2 autoRestLengthProperty =
    new ValueNode(3, 2, 3, 98);

  public static final Attribute2 restLengthProperty =
     new DoubleAttribute(3, 2, 4, 34, 0.0, 20.0);

  public static final Attribute2 amplitudeProperty =
     new DoubleAttribute(3, 3, 5, 32, 0.0, 1.0);

  public static final Attribute2 phaseProperty =
     new DoubleAttribute(3, 3, 6, 33, 0.0, 1.0);

  /**
   * getAttributes returns the attributes in this order, which differs from their declaration
   * order.
   */
  public static Vector properties=new Vector();

  static {
    properties.add(strengthProperty);
    properties.add(amplitudeProperty);
    properties.add(phaseProperty);
    properties.add(restLengthProperty);
    properties.add(autoRestLengthProperty);
    properties.add(forceModeProperty);
  }

  public Vector getAttributes() {
    return properties;
  }

  /**
   * Amplitude and phase (ids 32 and 33) are read back from motorVector, not from the amplitude and
   * phase fields.
   */
  public Object read(Attribute2 attribute, AttributeReader reader)
      throws UnsupportedAttributeException {

    switch (attribute.getId()) {
      case 31 : {
        return new Double(strength);
      }
      case 43 : {
        return new Integer(forceMode);
      }
      case 98 : {
        return PGElement.toBoolean(autoRestLength);
      }
      case 34 : {
        return new Double(restLength);
      }
      case 32 : {
        return new Double(motorVector.getX());
      }
      case 33 : {
        return new Double(motorVector.getY());
      }
    }

    return super.read(attribute, reader);

  }

  public void save(Attribute2 attribute, Value value)
      throws IllegalValueException, UnsupportedAttributeException {
    switch (attribute.getId()) {
      case 31 : {
        strength=value.asDouble();
        break;
      }
      case 43 : {
        forceMode=value.asInt();
        break;
      }
      case 98 : {
        autoRestLength=value.asBoolean();
        break;
      }

      // In mode 1 with a fixed rest length this re-runs initialize to refresh the cached positions
      // and masses; autoRestLength is false there, so the value just stored is kept.
      case 34 : {
        restLength=value.asDouble();
        if (!autoRestLength && forceMode==1)
          initialize();
        break;
      }
      case 32 : {
        amplitude=value.asDouble();
        motorVector.setX(amplitude);
        break;
      }
      case 33 : {
        phase=value.asDouble();
        motorVector.setY(phase);
        break;
      }
      default : {
        super.save(attribute, value);
      }
    }

  }

  public boolean initialized=false;

  /**
   * Caches both endpoints' Cartesian positions and any Mass extensions; needs pointA and pointB,
   * so it must run after setParams. In mode 1 with autoRestLength the rest length becomes the
   * current distance, e.g. (0,0) and (3,4) give 5.
   */
  public void initialize() {
    initialized=true;
    ax=pointA.coordinates.xr/pointA.coordinates.zr;
    ay=pointA.coordinates.yr/pointA.coordinates.zr;

    bx=pointB.coordinates.xr/pointB.coordinates.zr;
    by=pointB.coordinates.yr/pointB.coordinates.zr;

    if (pointA.getExtensions() instanceof Mass) {
      this.massA=(Mass) pointA.getExtensions();
    }
    if (pointB.getExtensions() instanceof Mass) {
      this.massB=(Mass) pointB.getExtensions();
    }

    // auto rest length
    if (forceMode==1 && autoRestLength) {
      restLength= Math.sqrt((ax-bx)*(ax-bx)+(ay-by)*(ay-by));
    }

  }
  private double ax;
  private double ay;
  private double bx;
  private double by;

  /**
   * Clears only the flag; cached positions, masses and restLength stay until initialize runs
   * again.
   */
  public void reset() {
    initialized=false;
  }

  /**
   * a must hold an ArrowSegment and b and c Point2 elements, or the casts throw; only real parts
   * are used, and cF is truncated to int.
   */
  public void setParams(ElementItem a,ElementItem b,ElementItem c,Complex cS, Complex cR,Complex cF) {
    this.anchor=(ArrowSegment) a.element;
    this.pointA=(Point2) b.element;
    this.pointB=(Point2) c.element;

    strength= cS.re;
    restLength= cR.re;
    forceMode= (int) cF.re;

    // remap the stored forceMode code
    if (forceMode==1) {
      // Code 0 stays 0, 1 and 2 both become elastic with a rest length (automatic and fixed), 3
      // and 4 become planetary and Coulomb. The order matters: 2 becomes 1 only after the test for
      // 1 has passed, and 3 becomes 2 only after the test for 2, so no code is remapped twice.
      forceMode=1;
      autoRestLength=true;
    }
    if (forceMode==2) {
      forceMode=1;
      autoRestLength=false;
    }
    if (forceMode==3) {
      forceMode=2;
    }
    if (forceMode==4) {
      forceMode=3;
    }

    a.element.addBehavior(this);
  }

  /**
   * -1 keeps the current Environment, which is the constructor's unless replaced; any other index
   * picks an element of the view's active overlay, which must be an Environment.
   */
  public void setEnvironment(Complex e) {
    int i= (int) e.re;
    if (i!=-1) {
      this.environment=(Environment) owner.view.activeOverlay.elementAt(i);
    }
  }

  /**
   * -1 leaves the motor unset; the amplitude and phase go into motorVector whatever the index.
   */
  public void setMotor(Complex e,Complex x,Complex y) {
    int i= (int) e.re;
    if (i!=-1) {
      this.motor=(Motor) owner.view.activeOverlay.elementAt(i);
    }
    motorVector.setLocation(x.re,y.re);
  }

  /**
   * Starts as an elastic spring with zero rest length and strength 1, automatic rest length on,
   * and its own Environment, whose springstrength scales the elastic force and energy.
   */
  public Spring() {
    strength=1.0;
    amplitude=0;
    phase=0.0;
    restLength=0.0;

    environment=new Environment();
    forceMode=0;

    autoRestLength=true;
  }

  public void writeBehavior(PrintWriter writer,ExportContext ec) {
    writer.println("behavior {Spring();");
    writer.println("          setParams("+anchor+","+pointA+","+pointB+","+strength+","+restLength+","+forceMode+");");
    // Written only when the environment is in the exported elements, because the value written is
    // its position in that list.
    if (ec.elements.contains(environment)) {
      writer.println("           setEnvironment("+ec.elements.indexOf(environment)+");");
    }
    if (motor!=null) {
      writer.println("           setMotor("+ec.elements.indexOf(motor)+","+motorVector.getX()+","+motorVector.getY()+");");
    }
    writeProperties(writer,this,ec);
    writer.println("         }");
  }

  /**
   * Extensions are looked up on every call and cast without an instanceof check, so an extension
   * that is not a Mass throws here; a null one makes that endpoint a fixed point.
   */
  public void applyForces() {
    massA=(Mass) pointA.getExtensions();
    massB=(Mass) pointB.getExtensions();

    // Elastic Force
    double newRestLength=0;
    if (forceMode==0 || forceMode==1) {
      if (forceMode==1) {
        if (motor!=null) {
          // Example: restLength 2, amplitude 0.5 and a motor value of 1 give 2*(1-1*0.5) = 1.
          newRestLength= restLength*(1.0-motor.valueAt(motorVector.getY())*motorVector.getX());
        } else {
          newRestLength=restLength;
        }
      } else
        newRestLength=0.0;
    }

    if (massA!=null) {
      ax=massA.x;
      ay=massA.y;
    } else {
      ax=pointA.coordinates.xr/pointA.coordinates.zr;
      ay=pointA.coordinates.yr/pointA.coordinates.zr;
    }

    if (massB!=null) {
      bx=massB.x;
      by=massB.y;
    } else {
      bx=pointB.coordinates.xr/pointB.coordinates.zr;
      by=pointB.coordinates.yr/pointB.coordinates.zr;
    }

    double distance= Math.sqrt((ax-bx)*(ax-bx)+(ay-by)*(ay-by));

    if (forceMode==1 || forceMode==0) {
      // Pulls along the line between the points by strength times stretch. Example: A (3,0), B
      // (0,0), strength 1, rest 1, springstrength 1: distance 3, forceX = -3*1*2/3 = -2, so A
      // moves toward B and B, getting +2, toward A.
      forceX=-(ax-bx)*strength*(distance-newRestLength)/distance*environment.springstrength;
      forceY=-(ay-by)*strength*(distance-newRestLength)/distance*environment.springstrength;
    } else if (massA!=null && massB!=null) {
      // Planetary Force
      if (forceMode==2) {
        // Attractive: the magnitude is strength*massA*massB/distance², because (ax-bx)/distance
        // supplies the unit direction.
        forceX=-(ax-bx)*strength*massA.mass*massB.mass/(distance*distance*distance);
        forceY=-(ay-by)*strength*massA.mass*massB.mass/(distance*distance*distance);
      }

      // Coulomb Force
      if (forceMode==3) {
        // Positive sign: charges of the same sign push apart, opposite signs pull together.
        forceX=(ax-bx)*strength*massA.charge*massB.charge/(distance*distance*distance);
        forceY=(ay-by)*strength*massA.charge*massB.charge/(distance*distance*distance);
      }
    } else {
      // Planetary and Coulomb modes need both endpoints to be masses; otherwise no force is
      // applied.
      forceX=0;
      forceY=0;
    }

    // A gets +force and B -force, so the pair's total momentum change is zero.
    if (massA!=null) {
      massA.forceX+=forceX;
      massA.forceY+=forceY;
    }
    if (massB!=null) {
      massB.forceX-=forceX;
      massB.forceY-=forceY;
    }

  }

  /**
   * Each potential matches the force applyForces uses: 0.5*k*(d-l)²*springstrength, -k*mA*mB/d or
   * k*qA*qB/d. With the elastic example above it gives 0.5*1*2²*1 = 2.
   */
  public double getEnergy() {
    double potential=0.0;

    massA=(Mass) pointA.getExtensions();
    massB=(Mass) pointB.getExtensions();

    // Elastic Force
    int forceMode=this.forceMode;

    double newRestLength=computeRestLength(forceMode);

    double distance=currentLength();

    if (forceMode==1 || forceMode==0) {
      potential=0.5*strength*(distance-newRestLength)*(distance-newRestLength)*environment.springstrength;

    } else if (massA!=null && massB!=null) {
      // Planetary Force
      if (forceMode==2) {
        potential=-strength*massA.mass*massB.mass/distance;
      }

      // Coulomb Force
      if (forceMode==3) {
        potential=strength*massA.charge*massB.charge/distance;
      }

    } else {
      potential=0.0;
    }
    return potential;
  }

  /**
   * Mode 1 uses restLength, scaled by the motor when one is set; every other mode gives 0.
   */
  private double computeRestLength(int forceMode) {
    double l;
    if (forceMode==1) {
      if (motor!=null) {
        l= restLength*(1.0-motor.valueAt(motorVector.getY())*motorVector.getX());
      } else
        l=restLength;
    } else
      l=0.0;
    return l;
  }

  /**
   * Overwrites the cached ax to by as a side effect and uses massA and massB as last assigned, so
   * getEnergy refreshes them before calling this.
   */
  private double currentLength() {
    if (massA!=null) {
      ax=massA.x;
      ay=massA.y;
    } else {
      ax=pointA.coordinates.xr/pointA.coordinates.zr;
      ay=pointA.coordinates.yr/pointA.coordinates.zr;
    }

    if (massB!=null) {
      bx=massB.x;
      by=massB.y;
    } else {
      bx=pointB.coordinates.xr/pointB.coordinates.zr;
      by=pointB.coordinates.yr/pointB.coordinates.zr;
    }

    double distance= Math.sqrt((ax-bx)*(ax-bx)+(ay-by)*(ay-by));

    return distance;
  }

  /**
   * pe and potential are synonyms for id 104.
   */
  public int getPropertyId(String pn) {
    if (pn.equals("l"))
      return 101;
    else if (pn.equals("lrest"))
      return 102;
    else if (pn.equals("ldiff"))
      return 103;
    else if (pn.equals("pe"))
      return 104;
    else if (pn.equals("potential"))
      return 104;
    else if (pn.equals("strength"))
      return 105;
    else if (pn.equals("amplitude"))
      return 106;
    else if (pn.equals("phase"))
      return 107;

    return super.getPropertyId(pn);
  }

  public void readProperty(int id, FormulaNode r) {
    Complex c=null;

    // For ids 101 to 110 the result becomes a Complex filled in place. ldiff (103) is rest length
    // minus current length, so a stretched spring gives a negative value, e.g. rest 1 and length 3
    // give -2.
    if (id>100 && id<=110) {
      r.result=r.asComplex();
      c=(Complex) r.result;
    }

    switch (id) {
      case 101 : {
        c.assign(currentLength(),0);
        return;
      }
      case 102 : {
        c.assign(computeRestLength(forceMode),0);
        return;
      }
      case 103 : {
        c.assign(computeRestLength(forceMode)-currentLength(),0);
        return;
      }
      case 104 : {
        c.assign(getEnergy(),0);
        return;
      }
      case 105 : {
        c.assign(strength,0);
        return;
      }
      case 106 : {
        c.assign(amplitude,0);
        return;
      }
      case 107 : {
        c.assign(phase,0);
        return;
      }
      default : super.readProperty(id,r);
    }
  }

  /**
   * Only strength, amplitude and phase are writable; null or non-complex elements are ignored, and
   * amplitude and phase also update motorVector, which the rest-length formula reads.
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
      case 106 : {
        if (e==null) return;
        if (e.getKind() != 2) return; // complex value
        Complex cv=(Complex) e;
        amplitude=cv.re;
        motorVector.setX(amplitude);
        return;
      }
      case 107 : {
        if (e==null) return;
        if (e.getKind() != 2) return; // complex value
        Complex cv=(Complex) e;
        phase=cv.re;
        motorVector.setY(phase);
        return;
      }
      default : super.writeProperty(id,e,k);
    }
  }

}
