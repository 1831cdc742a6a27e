/*
 * Asks the parent to compute a value between the two input points and stores it in the single
 * complex output made by createElements. setInputs and createElements must both run before
 * recompute.
 */
package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.ComplexNumberElement;
import app.construction.ElementSet;
import app.construction.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Puts the metric distance between two points into the output's value.
 */
public class Dist extends AbstractAlgorithm {
    
  public Vec pointA, pointB;
  public ComplexNumberElement distanceElement;
  
  private Complex result = new Complex();

  
  public void recompute() {
    // When computeValue returns false, both parts of the output are set to NaN, so a failed
    // computation never leaves the previous value showing.
    if (parent.computeValue(pointA, pointB, distanceElement.value)) {
      distanceElement.value.clean();
    } else {
      distanceElement.value.assign(Double.NaN, Double.NaN);
    }
  }


  public void setInputs(PGElement[] p) {
    super.setInputs(p);
    try {
      pointA = ((Point2)inputs[0]).coordinates;
      pointB = ((Point2)inputs[1]).coordinates;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  
  public PGElement[] createElements() {
    outputs = new PGElement[1];
    outputs[0] = new ComplexNumberElement();
    
    distanceElement = (ComplexNumberElement)outputs[0];
    distanceElement.construction = this;
    
    return outputs;
  }
  
  /**
   * Takes the first two slot0 elements; with elements of the wrong type the exception is printed
   * and earlier points stay.
   */
  public void defineFromSelection(ElementSet defset) {
    PGElement sketch[] = new PGElement[2];
    sketch[0] = defset.getSlot0(0);
    sketch[1] = defset.getSlot0(1);
    setInputs(sketch);
  }


  
  /** The same as defineFromSelection. */
  public void applyDefinition(ElementSet defset) {
    defineFromSelection(defset);
  }
}
