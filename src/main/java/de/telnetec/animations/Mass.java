/*
 * Simulates one point as a body with mass, friction, charge and velocity, held on a free path, a
 * line or a circle depending on how the point is constructed. A step goes in this order: beginStep
 * reads the position and caches the circle center or line direction, and forces are summed into
 * forceX/forceY, with integrateVelocity adding damping. saveState then keeps the start, recordStep
 * samples velocity and constrained acceleration into slots, advance rebuilds the state from those
 * samples, and updateFromPoint writes the position back to the point. While the point is dragged,
 * updateFromPoint instead takes the point's position and estimates velocity from recent history.
 */
package de.telnetec.animations;

import app.construction.Attribute2;
import app.construction.Behavior;
import app.construction.AttributeReader;
import app.construction.Kernel;
import app.construction.DoubleAttribute;
import app.construction.Element;
import app.construction.ElementItem;
import app.construction.ExportContext;
import app.construction.FormulaNode;
import app.construction.IllegalValueException;
import app.construction.Matrix2;
import app.construction.OffsetShape;
import app.construction.Point2;
import app.construction.ValueNode;
import app.construction.UnsupportedAttributeException;
import app.construction.Value;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.io.PrintWriter;
import java.util.Vector;

public class Mass extends Behavior {
  public static String typeName="Mass";
  /**
   * Plain coordinates the integrator works on; updateFromPoint copies them to the point, and
   * beginStep and resetPosition read them back.
   */
  public double x, y;
  public Point2 point;
  public double mass=1;
  public double friction=0;
  public int charge=0;
  public boolean fixed=false;
  public boolean limitSpeed=false;
  public double radius=1;
  /**
   * dampingRate is derived from friction by setFriction and recomputed, including environment
   * friction and speed limiting, by integrateVelocity.
   */
  public double initialX, initialY, dampingRate=0;
  public double forceX=0, forceY=0;
  public double vx=0,vy=0;
  public double accelerationX=0, accelerationY=0;

  public double prevX, prevY;    //previous x,y
  /**
   * Set only around this class's own moveElement calls on its point, so applyConstraint can
   * recognise those moves and return early.
   */
  public boolean inPositionUpdate = false;
  /**
   * Positions from the last four drag updates, with 1 the newest; they start at 0 until that many
   * drags have happened.
   */
  public double histX1, histY1, histX2, histY2, histX3, histY3, histX4, histY4;//history values for dragging

  public Vec pointVec = new Vec(); //scratch variable for updates

  public Velocity velocity;
  public Environment environment = new Environment();


  //point constraints
  public static int CONSTRAINT_FREE = 0;
  public static int CONSTRAINT_LINE = 1;
  public static int CONSTRAINT_CIRCLE = 2;
  /**
   * Chooses which branch the step methods take; updateConstraintType sets it from the point's
   * construction.
   */
  public int constraintType = CONSTRAINT_FREE;
  public void resetPosition(){
    initialX = point.coordinates.xr / point.coordinates.zr;
    initialY = point.coordinates.yr / point.coordinates.zr;
    x = point.coordinates.xr / point.coordinates.zr;
    y = point.coordinates.yr / point.coordinates.zr;
    prevX = x;
    prevY = y;
  }
  public void updateConstraintType(){
    // If the construction is none of the three kinds checked, the previous constraint type stays.
    if (point.construction instanceof FreePoint) constraintType = CONSTRAINT_FREE;
    if (point.construction instanceof PointOnCircle) constraintType = CONSTRAINT_CIRCLE;
    if (point.construction instanceof PointOnLine) constraintType = CONSTRAINT_LINE;

    // Also resets the start and previous positions, so a type change discards the integrated
    // position in favour of the point's.
    resetPosition();
  }
  public void refreshPosition(){
    resetPosition();
  }
  /** The mass takes its point's kind of motion (free, on a line, on a circle) and position. */
  public void update(){
    updateConstraintType();
  }
  public void resetForcesAndVelocity(){
    forceX = 0;
    forceY = 0;
    vx = 0;
    vy = 0;
  }

  //------------------ Attributes ----------------------
  public static final Attribute2 massProperty=
      new DoubleAttribute(3, 0, 1, 25,
                           0,3);

  public static final Attribute2 frictionProperty=
      new DoubleAttribute(3, 0, 2, 26,
                          0,1);

  public static final Attribute2 chargeProperty=
      new OffsetShape(3, 0, 3, 27,
                           -5, 5);

  public static final Attribute2 radiusProperty=
      new DoubleAttribute(3, 0, 4, 112,
                          0,5);

  public static final Attribute2 fixedProperty=
      new ValueNode(3, 0, 5, 28);
  public static final Attribute2 limitSpeedProperty=
      new ValueNode(3, 0, 6, 29);


  /**
   * The order here is the order getAttributes reports; read and save map ids 25 to 29 and 112 to
   * the matching fields.
   */
  public static Vector attributes = new Vector();
  static{
    attributes.add(massProperty);
    attributes.add(frictionProperty);
    attributes.add(chargeProperty);
    attributes.add(radiusProperty);
    attributes.add(fixedProperty);
    attributes.add(limitSpeedProperty);
  }

  public Vector getAttributes(){
    return attributes;
  }

  public Object read(Attribute2 property, AttributeReader ar)
       throws UnsupportedAttributeException
  {
    switch (property.getId()){
    // The two boolean fields are returned through PGElement.toBoolean, while the numeric ones are
    // boxed directly.
    case 29: return PGElement.toBoolean(limitSpeed);
    case 28: return PGElement.toBoolean(fixed);
    case 25: return new Double(mass);
    case 26: return new Double(friction);
    case 27: return new Integer(charge);
    case 112: return new Double(radius);
    default:
      return super.read(property, ar);
    }
  }
  public void save(Attribute2 property, Value value)
       throws IllegalValueException, UnsupportedAttributeException{
    switch (property.getId()){
    case 29: limitSpeed = value.asBoolean(); break;
    case 28: fixed = value.asBoolean(); break;
    case 25: mass = value.asDouble(); break;
    case 26: friction = value.asDouble(); break;
    case 27: charge = value.asInt(); break;
    case 112: radius = value.asDouble(); break;
    default:
      super.save(property, value);
      return;
    }
  }

  public boolean getFixed(){ return fixed;}
  public void setFixed(){ fixed = true;}
  public void setFixed(boolean limit){ fixed = limit;}
  public boolean getLimitSpeed(){ return limitSpeed;}
  public void setLimitSpeed(boolean limit){ limitSpeed = limit;}
  public double getMass(){ return mass;}
  public void setMass(double mass1){ mass = mass1; };
  public double getRadius(){ return radius;}
  public void setRadius(double radius1){ radius = radius1; };
  public double getFriction(){ return friction;}
  public void setFriction(double friction1){
    friction = friction1;
    // Example: friction 0.1 gives -ln 0.9, about 0.105; friction 1 makes the log's argument 0 and
    // the rate infinite, and friction above 1 gives NaN.
    dampingRate = -Math.log(1-friction);
  };
  public int getCharge(){ return charge;}
  public void setCharge(int charge1){ charge = charge1; };




  //--------------- algorithm ---------------------

  public void setParams(ElementItem ei, Complex mass1, Complex friction1, Boolean limitSpeed1){
    point = (Point2)ei.element;
    mass = mass1.re;
    // The script supplies one minus friction, so 0.9 in the script stores friction 0.1, and
    // writeBehavior writes 1 - friction back.
    friction = 1-friction1.re;
    // Unboxing the Boolean throws NullPointerException if limitSpeed1 is null.
    limitSpeed = limitSpeed1;
    ei.element.addBehavior(this);
  }
  public void setCharge(Complex c){
    charge = (int)c.re;
  }
  public void setRadius(Complex c){
    radius = c.re;
  }
  public void setEnvironment(Complex c){
    int num = (int)c.re;
    // -1 keeps the current environment; any other value is an index into the view's environment
    // list and must be in range.
    if (num != -1) environment = (Environment)owner.view.environments.elementAt(num);
  }

  public void writeBehavior(PrintWriter out,
                             ExportContext q){
    out.println("behavior {Mass();");
    out.println("          setParams("+point+","+mass+","+(1-friction)+","+limitSpeed+");");
    // radius starts at 1, so a setRadius line is written unless radius was set to 0.
    if (radius != 0)
      out.println("          setRadius("+radius+");");
    if (charge != 0)
      out.println("          setCharge("+charge+");");
    if (fixed)
      out.println("          setFixed();");
    // The environment is written as its index in the export context's list, and only if that list
    // contains it.
    if (q.environments.contains(environment))
      out.println("           setEnvironment("+q.environments.indexOf(environment)+");");
    writeProperties(out,this,q);
    out.println("         }");


  }

  //---------------- movement, integration ----------
  public void beginStep(double dt){
    x = point.coordinates.xr / point.coordinates.zr;
    y = point.coordinates.yr / point.coordinates.zr;
    prevX = x;
    prevY = y;
    // timeStep is the step length that advance later uses, regardless of the dt passed there.
    timeStep = dt;
    clearForce();

    if (constraintType == CONSTRAINT_CIRCLE){
      Vec center = ((PointOnCircle)point.construction).getCenter();
      circleCenterX = center.xr / center.zr;
      circleCenterY = center.yr / center.zr;
    }
    if (constraintType == CONSTRAINT_LINE){
      // The direction is (yr, -xr) of the line's coordinates, scaled to unit length; for example,
      // (3,4) gives (0.8,-0.6).
      Vec ldirection = ((PointOnLine)point.construction).getLine().coordinates;
      lineDirX = ldirection.yr;
      lineDirY = -ldirection.xr;
      double dirLength = Math.sqrt(lineDirX*lineDirX+lineDirY*lineDirY);
      lineDirX /= dirLength;
      lineDirY /= dirLength;
    }
  }

  public double timeStep;
  public double circleCenterX = 0, circleCenterY = 0;
  public double lineDirX = 0, lineDirY = 0;

  //adjusts the velocity vx,vy so that it satisfies the constraints
  public void constrainVelocity(double vector_vx, double vector_vy){
    if (constraintType == CONSTRAINT_FREE){
      vx = vector_vx;
      vy = vector_vy;
    }

    if (constraintType == CONSTRAINT_CIRCLE){
      double cpx = point.coordinates.xr / point.coordinates.zr;
      double cpy = point.coordinates.yr / point.coordinates.zr;
      //get the center
      Vec center = ((PointOnCircle)point.construction).getCenter();
      double cmx = center.xr / center.zr;
      double cmy = center.yr / center.zr;
      //get the normal (tangent)
      double dx = -cpx + cmx;
      double dy = cpy - cmy;
      double dl = Math.sqrt(dx*dx+dy*dy);
      dx /= dl;
      dy /= dl;
      //rotate(-90)
      double tmp = dx;
      dx = dy;
      dy = tmp;
      //project vx,vy on this direction
      double pl = dx*vector_vx+dy*vector_vy;
      vx = pl*dx;
      vy = pl*dy;
    }
    if (constraintType == CONSTRAINT_LINE){
      // Unlike recordStep, this branch recomputes the direction from the current line instead of
      // using the values cached by beginStep.
      Vec ldirection = ((PointOnLine)point.construction).getLine().coordinates;
      double dx = ldirection.yr;
      double dy = -ldirection.xr;
      double dl = Math.sqrt(dx*dx+dy*dy);
      dx /= dl;
      dy /= dl;
      //project vx,vy on direction
      double pl = dx*vector_vx+dy*vector_vy;
      vx = pl*dx;
      vy = pl*dy;
    }
  }

  public void clearForce(){
    forceX = 0;
    forceY = 0;
  }

  /** adds the damping force */
  public void integrateVelocity(){

    //speed adjustment
    double speed = Math.sqrt(vx*vx+vy*vy);
    double speedAdjust = 1;
    // Above speed 0.1 with limitSpeed set, damping grows: at speed 0.2 speedAdjust is 0.5, adding
    // ln 2 (about 0.69) to the rate.
    if (speed > 0.1 && limitSpeed){
      speedAdjust = 0.1 / speed;
    }

    double localDamping = (1 - environment.friction) * speedAdjust;

    // With friction 0, environment friction 0 and no speed limit, the log argument is 1 and the
    // rate is 0, so no damping force is added.
    dampingRate = -Math.log((1-friction)*localDamping);

    // The damping force opposes velocity and scales with mass, so its acceleration does not depend
    // on mass.
    forceX += -vx * dampingRate  * mass;
    forceY += -vy * dampingRate  * mass;
  }

  /** save the state of the variables */
  public double savedX=0,savedY=0;
  public double savedVx=0,savedVy=0;
  public void saveState(){
    savedX = x;
    savedY = y;
    savedVx = vx;
    savedVy = vy;
  }
  public void restoreState(){
    // A fixed mass keeps its current state; the same guard applies in advance and restoreStep.
    if (!fixed){
      x = savedX;
      y = savedY;
      vx = savedVx;
      vy = savedVy;
    }
  }
  //values stored for each integration step
  public double[] stepVx = new double[10];
  public double[] stepVy = new double[10];
  public double[] stepAccX = new double[10];
  public double[] stepAccY = new double[10];

  /**
   * Records one derivative sample: velocity, plus acceleration as force over mass, projected onto
   * the tangent or line for constrained masses. A mass of 0 gives infinite or NaN accelerations,
   * and an unknown constraint type records nothing.
   */
  public void recordStep(int stepindex){
    if (constraintType == CONSTRAINT_FREE){
      double ax = forceX / mass;
      double ay = forceY / mass;
      stepVx[stepindex] = vx;
      stepVy[stepindex] = vy;
      stepAccX[stepindex] = ax;
      stepAccY[stepindex] = ay;
    }
    if (constraintType == CONSTRAINT_CIRCLE){
      // (y - cy, cx - x) is perpendicular to the radius from the cached center, so only the
      // tangential part of the force is kept.
      double dx = y - circleCenterY;
      double dy = -x + circleCenterX;
      double dl = Math.sqrt(dx*dx+dy*dy);
      dx /= dl;
      dy /= dl;
      //reduce force to circle tangent
      double pl = dx*forceX+dy*forceY;

      double ax = dx * pl / mass;
      double ay = dy * pl / mass;
      stepVx[stepindex] = vx;
      stepVy[stepindex] = vy;
      stepAccX[stepindex] = ax;
      stepAccY[stepindex] = ay;
    }
    if (constraintType == CONSTRAINT_LINE){
      //reduce force to line direction
      double pl = lineDirX*forceX+lineDirY*forceY;

      double ax = lineDirX * pl / mass;
      double ay = lineDirY * pl / mass;
      stepVx[stepindex] = vx;
      stepVy[stepindex] = vy;
      stepAccX[stepindex] = ax;
      stepAccY[stepindex] = ay;
    }
  }
  /**
   * Restarts from the saved state and adds the sum of beta-weighted samples times timeStep. With
   * numSteps 1 and beta {1}, this is x = savedX + stepVx[0]·timeStep, an explicit Euler step. beta
   * needs at least numSteps entries.
   */
  public void advance(double dt, int numSteps, double[] beta){
    if (!fixed){
      x = savedX;
      y = savedY;
      vx = savedVx;
      vy = savedVy;

      for (int i=0; i<numSteps; i++){
        x += beta[i] * stepVx[i] * timeStep;
        y += beta[i] * stepVy[i] * timeStep;
        vx += beta[i] * stepAccX[i] * timeStep;
        vy += beta[i] * stepAccY[i] * timeStep;
      }
    }
  }
  public void storeStep(int pos){
    // Puts position and velocity into the derivative arrays, overwriting any sample recorded in
    // that slot; restoreStep reads them back in the same layout.
    stepVx[pos] = x;
    stepVy[pos] = y;
    stepAccX[pos] = vx;
    stepAccY[pos] = vy;
  }
  public void restoreStep(int pos){
    if (!fixed){
      x = stepVx[pos];
      y = stepVy[pos];
      vx = stepAccX[pos];
      vy = stepAccY[pos];
    }
  }


  public void updateFromPoint(){
    // While this point is being dragged, the mouse position wins: forces are cleared and velocity
    // is estimated instead of integrated.
    if (owner.view.dragElement == point){
      //shift the position history
      histX4 = histX3;
      histY4 = histY3;
      histX3 = histX2;
      histY3 = histY2;
      histX2 = histX1;
      histY2 = histY1;
      histX1 = x;
      histY1 = y;

      //take on position from point
      x = point.coordinates.xr / point.coordinates.zr;
      y = point.coordinates.yr / point.coordinates.zr;
      //clear force
      forceX = 0;
      forceY = 0;

      //compute velocity
      vx = (x - histX4)/2;
      vy = (y - histY4)/2;

      return;
    }

    if (constraintType == CONSTRAINT_FREE){
      pointVec.assign(x,y,1);
      // The flag makes applyConstraint ignore the move this call causes.
      inPositionUpdate = true;
      owner.construction.moveElement(point, pointVec);
      inPositionUpdate = false;
    }
    if (constraintType == CONSTRAINT_CIRCLE){
      // Replaces velocity with a tangent vector of the same speed, flipped to agree with the old
      // direction. Center (0,0), x (1,0), v (0.3,-0.4): the scaled radial vector is (-0.5,0), the
      // dot test gives 0.2, so v becomes (0,-0.5).
      double dx = -x + circleCenterX;
      double dy = y - circleCenterY;
      double dl = Math.sqrt(dx*dx+dy*dy);
      dx /= dl;
      dy /= dl;
      dl = Math.sqrt(vx*vx+vy*vy);
      dx *= dl;
      dy *= dl;
      //rotate the velocity vector by 90°
      if (dy*vx+dx*vy<0){
        vx = -dy;
        vy = -dx;
      }else{
        vx = dy;
        vy = dx;
      }

      //set the point position
      pointVec.assign(x,y,1);
      inPositionUpdate = true;
      owner.construction.moveElement(point, pointVec);
      inPositionUpdate = false;
    }
    if (constraintType == CONSTRAINT_LINE){
      // Drops the component of velocity across the cached line direction before moving the point.
      double pl = lineDirX*vx+lineDirY*vy;
      vx = pl * lineDirX;
      vy = pl * lineDirY;

      //set the point position
      pointVec.assign(x,y,1);
      inPositionUpdate = true;
      owner.construction.moveElement(point, pointVec);
      inPositionUpdate = false;
    }
  }

  public double stepDistanceSquared(int pos1, int pos2){
    // Distance between two slots over all four arrays; after storeStep those slots hold full
    // states, so this is their squared state distance.
    double dx = (stepVx[pos1]-stepVx[pos2]);
    double dy = (stepVy[pos1]-stepVy[pos2]);

    double dax = (stepAccX[pos1]-stepAccX[pos2]);
    double day = (stepAccY[pos1]-stepAccY[pos2]);

    return dx*dx+dy*dy+dax*dax+day*day;
  }

  public double getKineticEnergy(){
    // Example: mass 2 and velocity (3,4) give 0.5·2·25 = 25.
    return 0.5 * mass * (vx*vx+vy*vy);
  }

  //----------- formula properties -----------

  public int getPropertyId(String name){
    if (name.equals("vx")) return 111;
    if (name.equals("vy")) return 112;
    if (name.equals("v")) return 113;
    if (name.equals("fx")) return 114;
    if (name.equals("fy")) return 115;
    if (name.equals("f")) return 116;
    if (name.equals("kinetic")) return 117;
    // "kinetic" and "ke" are aliases for the same id.
    if (name.equals("ke")) return 117;
    if (name.equals("mass")) return 118;
    if (name.equals("charge")) return 119;
    if (name.equals("radius")) return 120;
    if (name.equals("friction")) return 121;
    return super.getPropertyId(name);
  }

  public Complex complexHolder = new Complex();

  public void readProperty(int id, FormulaNode holder){

    Complex complex = null;
    if (id>100 && id<=130){
      holder.result = holder.asComplex();
      complex = (Complex)holder.result;
    }
    switch (id){
    case 111: complex.assign(vx,0); break;
    // The y values of velocity and force are reported with their sign flipped; an internal vy of
    // -3 reads as 3, and writeProperty flips it back.
    case 112: complex.assign(-vy,0); break;
    case 113: holder.result = new Vec2(vx, 0, -vy, 0); break;
    case 114: complex.assign(forceX,0); break;
    case 115: complex.assign(-forceY,0); break;
    case 116: holder.result = new Vec2(forceX, 0, -forceY, 0); break;
    case 117: complex.assign(getKineticEnergy(),0); break;
    case 118: complex.assign(mass, 0); break;
    case 119: complex.assign(charge, 0); break;
    case 120: complex.assign(radius, 0); break;
    case 121: complex.assign(friction, 0); break;
    default:
        super.readProperty(id,holder);
        return;
    }
  }

  /**
   * Only velocity, mass and charge are writable here; force, energy, radius and friction ids fall
   * through to super.
   */
  public void writeProperty(int id, Element value, Kernel cm){
    switch (id){
      case 111:
        if (value != null && value.getKind() == 2)
          vx = ((Complex)value).re;
        return;
      case 112:
        if (value != null && value.getKind() == 2)
          vy = -((Complex)value).re;
        return;
      case 113:
        // A velocity vector is accepted only as a kind 14 segment; other values leave vx and vy
        // unchanged.
        if (value != null && value.getKind() == 14 && ((Matrix2)value).isSegment()){
          Vec2 v = ((Matrix2)value).toVec2();
          vx = v.xr;
          vy = -v.yr;
        }
        return;
      case 118:
        if (value != null && value.getKind() == 2)
          mass = ((Complex)value).re;
        return;
      case 119:
        if (value != null && value.getKind() == 2)
          charge = (int)((Complex)value).re;
        return;
      default:
        super.writeProperty(id, value, cm);
        return;
    }
  }

 //---------- interaction with point ----------

  /** moves the target point of the velocity behavior */
  public void applyConstraint(Vec f, Vec velocity){
    // Nothing happens without a linked velocity behavior, or during this mass's own point updates.
    if (this.velocity == null) return;
    if (inPositionUpdate) return;
    Point2 p = this.velocity.target;
    Vec fCopy = new Vec(f);
    Vec velocityCopy = new Vec(velocity);
    Vec newPos = new Vec(p.coordinates);

    fCopy.normalize();
    velocityCopy.normalize();
    newPos.normalize();
    // The target moves to its normalized position plus the normalized velocity minus the
    // normalized f.
    newPos.add(velocityCopy).subtract(fCopy);

    owner.construction.moveElement(p, newPos);
  }

}
