/*
 * Produces a sine signal whose phase cycles through 0 to 1 at delta cycles per unit time,
 * multiplied by speedFactor, with amplitude as its height. setParams stores amplitude, delta and
 * an initial phase, which becomes the live phase only when resetPhase runs. advance then moves the
 * phase by whole time steps, computePhaseShift adds a fraction of the latest step, and valueAt
 * evaluates the sine at the phase plus that shift.
 */
package de.telnetec.animations;

import app.construction.Attribute2;
import app.construction.Behavior;
import app.construction.AttributeReader;
import app.construction.DoubleAttribute;
import app.construction.ExportContext;
import app.construction.IllegalValueException;
import app.construction.UnsupportedAttributeException;
import app.construction.Value;

import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class Motor extends Behavior {
  public static String typeName="Motor";

  public double phase;
  public double initialPhase;
  public double amplitude = 0;
  public double delta = 0;
  public double speedFactor = 1;

  //------------------ Attributes ----------------------
  public static final Attribute2 deltaProperty=
      new DoubleAttribute(4, 8, 0, 40,
                          0, 1);
  public static final Attribute2 amplitudeProperty=
      new DoubleAttribute(4, 8, 1, 41,
                          0, 1);


  /**
   * read and save map id 40 to delta and id 41 to amplitude; other ids go to Behavior.
   */
  public static Vector attributes = new Vector();
  static{
    attributes.add(deltaProperty);
    attributes.add(amplitudeProperty);
  }

  public Vector getAttributes(){
    return attributes;
  }

  public Object read(Attribute2 property, AttributeReader ar)
       throws UnsupportedAttributeException{
    switch (property.getId()){
    case 40: return new Double(delta);
    case 41: return new Double(amplitude);
    default:
      return super.read(property, ar);
    }
  }

  public void save(Attribute2 property, Value value)
       throws IllegalValueException, UnsupportedAttributeException{
    switch (property.getId()){
    case 40: delta = value.asDouble(); break;
    case 41: amplitude = value.asDouble(); break;
    default:
      super.save(property, value);
      return;
    }
  }

  public double getDelta(){ return delta;}
  public void setDelta(double freq){ this.delta = freq; };
  public double getAmplitude(){ return amplitude;}
  public void setAmplitude(double amp){ this.amplitude = amp; };

  public void resetPhase(){
    phase = initialPhase;
  }

  public double timeStep;
  public void advance(double dt){
    timeStep = dt;
    phase += dt*delta*speedFactor;
    // The phase wraps only once, so a step of more than one full cycle leaves it outside 0 to 1.
    // Example: phase 0.95 with dt 0.1 and delta 1 reaches 1.05 and wraps to 0.05.
    if (phase > 1) phase -= 1;
    if (phase < 0) phase += 1;
  }
  public double phaseShift;
  public void computePhaseShift(double beta){
    // beta is a fraction of the step length last stored by advance, and the shift is measured in
    // cycles like phase.
    phaseShift = beta*timeStep*delta*speedFactor;
  }
  public double valueAt(double phaseshift){
    // The phaseShift field is in cycles and multiplied by 2π, while the phaseshift argument is in
    // radians and subtracted; amplitude 2, phase 0.25 and no shifts give 2.
    return amplitude * Math.sin(2*Math.PI*(phase+phaseShift) - phaseshift);
  }


  public void setParams(Complex pamplitude, Complex pdelta, Complex pphase){
    amplitude = pamplitude.re;
    delta = pdelta.re;
    initialPhase = pphase.re;
  }

  public void writeBehavior(PrintWriter out,
                             ExportContext q){
    out.println("behavior {Motor();");
    // Exports initialPhase rather than the current phase, so the script restarts from the initial
    // phase.
    out.println("          setParams("+amplitude+","+delta+","+initialPhase+");");
    writeProperties(out,this,q);
    out.println("         }");
  }
}
