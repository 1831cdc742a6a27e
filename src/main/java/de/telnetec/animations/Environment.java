/*
 * Holds the global force settings of a mass simulation and computes the forces and potential
 * energy they produce. The no-argument applyForces adds four kinds of force into every mass's
 * forceX and forceY: pairwise attraction by mass, signed inverse-square forces between charges,
 * overlap pushes between balls, and gravity along +y. The five-argument form adds the same kinds
 * of force acting on one probe point into a DoublePoint, folding dt into the mass and gravity
 * terms. getEnergy sums gravity, mass and charge potentials over the same list. All three read
 * owner.view.masses, so owner must be set; spring strength and friction are stored, exposed and
 * exported but not used in any force here.
 */
package de.telnetec.animations;

import app.construction.Attribute2;
import app.construction.Behavior;
import app.construction.DoubleAttribute;
import app.construction.DoublePoint;
import app.construction.ExportContext;
import app.construction.AttributeReader;
import app.construction.IllegalValueException;
import app.construction.Logger;
import app.construction.ValueNode;
import app.construction.Value;
import app.construction.UnsupportedAttributeException;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class Environment extends Behavior {

  private static final Logger logger = Logger.getLogger("de.telnetec.animations.Environment");
  public static Vector properties = new Vector();

  public double springstrength = 1.0;
  public double gravity = 0.0;
  public double friction = 0.0;
  public boolean massInteraction = false;
  public boolean chargeInteraction = false;
  public boolean ballInteraction = false;

  public static final Attribute2 springstrengthProperty = new DoubleAttribute(4, 0, 5, 35, 0.0, 2.0);
  public static final Attribute2 gravityProperty = new DoubleAttribute(4, 0, 6, 36, 0.0, 1.0);
  public static final Attribute2 frictionProperty = new DoubleAttribute(4, 0, 7, 37, 0.0, 0.6);
  public static final Attribute2 massInteractionProperty = new ValueNode(4, 0, 8, 38);
  public static final Attribute2 chargeInteractionProperty = new ValueNode(4, 0, 9, 39);
  public static final Attribute2 ballInteractionProperty = new ValueNode(4, 0, 10, 113);

  static {
    properties.add(springstrengthProperty);
    properties.add(gravityProperty);
    properties.add(frictionProperty);
    properties.add(massInteractionProperty);
    properties.add(chargeInteractionProperty);
    properties.add(ballInteractionProperty);
  }

  public Vector getAttributes() {
    return properties;
  }

  /**
   * Returns Doubles for the three strengths and PGElement.toBoolean for the three flags; other ids
   * fall through to Behavior.
   */
  public Object read(Attribute2 a, AttributeReader formatter) throws UnsupportedAttributeException {
    switch (a.getId()) {
      case 35:
        return new Double(springstrength);
      case 36:
        return new Double(gravity);
      case 37:
        return new Double(friction);
      case 38:
        return PGElement.toBoolean(massInteraction);
      case 39:
        return PGElement.toBoolean(chargeInteraction);
      case 113:
        return PGElement.toBoolean(ballInteraction);
      default:
        return super.read(a, formatter);
    }
  }

  public void save(Attribute2 a, Value value) throws IllegalValueException,
      UnsupportedAttributeException {
    switch (a.getId()) {
      case 35:
        springstrength = value.asDouble();
        break;
      case 36:
        gravity = value.asDouble();
        break;
      case 37:
        friction = value.asDouble();
        break;
      case 38:
        massInteraction = value.asBoolean();
        break;
      case 39:
        chargeInteraction = value.asBoolean();
        break;
      case 113:
        ballInteraction = value.asBoolean();
        break;
      default:
        super.save(a, value);
    }
  }

  public boolean getMassInteraction() {
    return massInteraction;
  }

  public void setMassInteraction(boolean val) {
    massInteraction = val;
  }

  public boolean getBallInteraction() {
    return ballInteraction;
  }

  public void setBallInteraction(boolean val) {
    ballInteraction = val;
  }

  public boolean getChargeInteraction() {
    return chargeInteraction;
  }

  public void setChargeInteraction(boolean val) {
    chargeInteraction = val;
  }

  public double getSpringstrength() {
    return springstrength;
  }

  public void setSpringstrength(double val) {
    springstrength = val;
  }

  public double getGravity() {
    return gravity;
  }

  public void setGravity(double val) {
    gravity = val;
  }

  public double getFriction() {
    return friction;
  }

  public void setFriction(double val) {
    friction = val;
  }

  /**
   * Force on a probe at m1 that has the given charge and radius, added into F without clearing it.
   * The mass and gravity terms are scaled by dt and skipped when dt is 0. The charge and ball
   * terms are not scaled, and they are skipped when the probe has no charge or no radius.
   */
  public void applyForces(double dt, int charge, double radius, DoublePoint m1, DoublePoint F) {
    Vector v = owner.view.masses;

    if (massInteraction && (dt != 0.0)) {
      for (int j = 0; j < v.size(); j++) {
        Mass mass1 = (Mass) v.elementAt(j);
        double x1 = mass1.x;
        double y1 = mass1.y;
        double x2 = m1.x, y2 = m1.y;
        double l = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        // Pulls toward each mass with magnitude mass*dt/l^2, because a vector of length l is
        // divided by l^3.
        double ax = ((x1 - x2) * mass1.mass * dt) / (l * l * l);
        double ay = ((y1 - y2) * mass1.mass * dt) / (l * l * l);
        F.x += ax;
        F.y += ay;
      }
    }
    if (chargeInteraction && charge != 0) {
      for (int j = 0; j < v.size(); j++) {
        Mass mass1 = (Mass) v.elementAt(j);
        if (mass1.charge != 0) {
          double x1 = mass1.x;
          double y1 = mass1.y;
          double x2 = m1.x, y2 = m1.y;
          double l = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
          // Subtracted, so like charges push the probe away from mass1 and unlike charges pull it
          // closer.
          double ax = ((x1 - x2) * mass1.charge * charge) / (l * l * l);
          double ay = ((y1 - y2) * mass1.charge * charge) / (l * l * l);
          F.x -= ax;
          F.y -= ay;
        }
      }
    }
    if (ballInteraction && radius != 0.0) {
      for (int j = 0; j < v.size(); j++) {
        Mass mass1 = (Mass) v.elementAt(j);
        double x1 = mass1.x;
        double y1 = mass1.y;
        if (mass1.radius != 0.0) {
          double x2 = m1.x, y2 = m1.y;
          double r = mass1.radius + radius;
          double l = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
          // Zero unless the balls overlap (l <= r); then the push has magnitude (l - r)^2/l^2.
          // Example: a radius sum r of 1 at distance l of 0.5 gives 0.25/0.25 = 1.
          double ax = ((x1 - x2) / (l * l * l)) * ((l > r) ? 0. : (l - r) * (l - r));
          double ay = ((y1 - y2) / (l * l * l)) * ((l > r) ? 0. : (l - r) * (l - r));
          F.x -= ax;
          F.y -= ay;
        }
      }
    }
    if (gravity > 0.0 && dt != 0.0) {
      // Gravity acts along +y, matching the -mass*gravity*y term in getEnergy.
      F.y += gravity * dt;
    }
  }

  /**
   * Each unordered pair i < j is visited once and gets equal and opposite contributions, so the
   * pair forces sum to zero. Results are added to forceX and forceY without resetting them first.
   */
  public void applyForces() {
    Vector v = owner.view.masses;

    if (massInteraction) {
      for (int i = 0; i < v.size() - 1; i++)
        for (int j = i + 1; j < v.size(); j++) {
          Mass mass1 = (Mass) v.elementAt(i);
          double x1 = mass1.x;
          double y1 = mass1.y;
          Mass mass2 = (Mass) v.elementAt(j);
          double x2 = mass2.x;
          double y2 = mass2.y;
          double l = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
          // mass1 loses this and mass2 gains it, so each moves toward the other with magnitude
          // m1*m2/l^2.
          double ax = ((x1 - x2) * mass1.mass * mass2.mass) / (l * l * l);
          double ay = ((y1 - y2) * mass1.mass * mass2.mass) / (l * l * l);
          mass1.forceX -= ax;
          mass1.forceY -= ay;
          mass2.forceX += ax;
          mass2.forceY += ay;
        }
    }

    if (chargeInteraction) {
      for (int i = 0; i < v.size() - 1; i++) {
        Mass mass1 = (Mass) v.elementAt(i);
        // A mass with zero charge is skipped on either side of a pair, as it would add nothing.
        if (mass1.charge != 0)
          for (int j = i + 1; j < v.size(); j++) {
            double x1 = mass1.x;
            double y1 = mass1.y;
            Mass mass2 = (Mass) v.elementAt(j);
            if (mass2.charge == 0)
              continue;
            double x2 = mass2.x;
            double y2 = mass2.y;
            double l = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
            double ax = ((x1 - x2) * mass1.charge * mass2.charge) / (l * l * l);
            double ay = ((y1 - y2) * mass1.charge * mass2.charge) / (l * l * l);
            // Signs are opposite to the mass term, so like charges repel.
            mass1.forceX += ax;
            mass1.forceY += ay;
            mass2.forceX -= ax;
            mass2.forceY -= ay;
          }
      }
    }

    if (ballInteraction) {
      for (int i = 0; i < v.size() - 1; i++) {
        Mass mass1 = (Mass) v.elementAt(i);
        for (int j = i + 1; j < v.size(); j++) {
          double x1 = mass1.x;
          double y1 = mass1.y;
          Mass mass2 = (Mass) v.elementAt(j);
          // A pair is skipped only when both radii are zero; if one radius is zero, the pair still
          // collides using the other radius.
          if (mass2.radius == 0.0 && mass1.radius == 0.0)
            continue;
          double x2 = mass2.x;
          double y2 = mass2.y;
          double r = mass1.radius + mass2.radius;
          double l = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
          // Same overlap push as the probe version; it is zero beyond touching distance.
          double ax = ((x1 - x2) / (l * l * l)) * ((l > r) ? 0. : (l - r) * (l - r));
          double ay = ((y1 - y2) / (l * l * l)) * ((l > r) ? 0. : (l - r) * (l - r));
          mass1.forceX += ax;
          mass1.forceY += ay;
          mass2.forceX -= ax;
          mass2.forceY -= ay;
        }
      }
    }

    if (gravity > 0.0) {
      for (int i = 0; i < v.size(); i++) {
        Mass mass1 = (Mass) v.elementAt(i);
        // Weighted by each mass, unlike the probe version, which uses dt instead.
        mass1.forceY += gravity * mass1.mass;
      }
    }
  }

  /**
   * Keeps only the real parts; the interaction flags are set through separate calls.
   */
  public void setParams(Complex spring, Complex gravity, Complex friction) {
    this.springstrength = spring.re;
    this.gravity = gravity.re;
    this.friction = friction.re;
  }

  public void setMassInteraction() {
    this.massInteraction = true;
  }

  public void setBallInteraction() {
    this.ballInteraction = true;
  }

  public void setChargeInteraction() {
    this.chargeInteraction = true;
  }

  /**
   * Each flag is written as its own call only when true, because the no-argument setters can only
   * turn flags on.
   */
  public void writeBehavior(PrintWriter out, ExportContext options) {
    out.println("behavior {Environment();");
    out.println("          setParams(" + springstrength + "," + gravity + "," + friction + ");");
    if (massInteraction) {
      out.println("          setMassInteraction();");
    }
    if (chargeInteraction) {
      out.println("          setChargeInteraction();");
    }
    if (ballInteraction) {
      out.println("          setBallInteraction();");
    }
    writeProperties(out, this, options);
    out.println("         }");
  }

  // compute potential energy
  public double getEnergy() {
    Vector v = owner.view.masses;
    double sum = 0.0;
    for (int i = 0; i < v.size(); i++) {
      Mass mas = (Mass) v.elementAt(i);
      // The gravity potential falls as y grows, consistent with the +y gravity force.
      sum -= mas.mass * gravity * mas.y;
    }
    if (massInteraction) {
      for (int i = 0; i < v.size() - 1; i++) {
        for (int j = i + 1; j < v.size(); j++) {
          Mass m1 = (Mass) v.elementAt(i);
          Mass m2 = (Mass) v.elementAt(j);
          double x1 = m1.x;
          double y1 = m1.y;
          double x2 = m2.x;
          double y2 = m2.y;
          double l = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
          // Attraction potential -m1*m2/l per pair.
          sum += -m1.mass * m2.mass / l;
        }
      }
    }
    if (chargeInteraction) {
      for (int i = 0; i < v.size() - 1; i++) {
        for (int j = i + 1; j < v.size(); j++) {
          Mass m1 = (Mass) v.elementAt(i);
          Mass m2 = (Mass) v.elementAt(j);
          double x1 = m1.x;
          double y1 = m1.y;
          double x2 = m2.x;
          double y2 = m2.y;
          double l = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
          // Repulsion potential q1*q2/l, so pairs with a zero charge add 0; ball overlap adds no
          // term to the sum.
          sum += m1.charge * m2.charge / l;
        }
      }
    }
    return sum;
  }

}
