package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.ElementSet;
import app.construction.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class EuclideanMid extends AbstractAlgorithm {
  public Vec pointA, pointB;    
  /**
   * Aliases the output point's coordinates, so createElements must run before recompute.
   */
  public Vec midpoint;          
  public Vec tempSum = new Vec();

  // Compute Euclidean midpoint between pointA and pointB (normalize coordinates)
  public void recompute() {
    // If pointA is at infinity, midpoint is pointA (normalize and return)
    if (pointA.isAtInfinity()) {
      // If both points are at infinity, pointA is returned.
      midpoint.assign(pointA).normalize();
      return;
    }
    
    // If pointB is at infinity, midpoint is pointB (normalize and return)
    if (pointB.isAtInfinity()) {
      midpoint.assign(pointB).normalize();
      return;
    }
    
    // Compute midpoint: average of pointA and pointB in affine coordinates
    // First convert pointA to affine coordinates, add pointB, then normalize
    midpoint.assign(pointA).dehomogenize();
    tempSum.assign(pointB).dehomogenize();
    // After dehomogenizing, both points have last coordinate 1, so the plain sum has last
    // coordinate 2 and represents the midpoint. For example, (2, 0, 1) + (4, 2, 1) = (6, 2, 2),
    // which is (3, 1). Without dehomogenizing, each point would be weighted by its scale.
    midpoint.add(tempSum).normalize();
  }

  // Set input points from parent elements
  public void setInputs(PGElement[] p) {
    super.setInputs(p);
    try {
      pointA = ((Point2)inputs[0]).coordinates;
      pointB = ((Point2)inputs[1]).coordinates;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  // Create the element to hold the computed midpoint
  public PGElement[] createElements() {
    outputs = new PGElement[1];
    outputs[0] = new Point2();
    
    midpoint = ((Point2)outputs[0]).coordinates;
    outputs[0].construction = this;
    
    return outputs;
  }
  
  // Define midpoint from selected elements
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
