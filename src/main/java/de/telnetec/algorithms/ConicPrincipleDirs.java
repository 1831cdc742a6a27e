/*
 * Builds a conic from tangent data taken from the parent curve. It uses the line from center to
 * pointA, the parent's value matrix applied to that line, and an intersection picked from a curve
 * the parent projects. solveFromTangents then fits the conic with pointB, and the result is
 * normalized. The parent must be set before setInputs runs, because setInputs reads the parent's
 * value matrix.
 */
package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.ConicSolver;
import app.construction.ElementData;
import app.construction.ElementSet;
import app.construction.Matrix3;
import app.construction.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

public class ConicPrincipleDirs extends AbstractAlgorithm implements Definable {

  public ConicSolver solver = new ConicSolver();
  private Matrix3 parentCurve;
  public Matrix3 conic;

  public Vec pointA, pointB, center;

  public Vec dirVector1 = new Vec();
  public Vec dirVector2 = new Vec();
  public Vec dirVector3 = new Vec();
  public Vec dirVector4 = new Vec();

  public Vec workH = new Vec();
  
  public Matrix3 principalCurve = new Matrix3();

  public void recompute() {
    
    workH.cross(center, pointA).normalize();
    
    // The result carries the complex flag if either workH or pointA does.
    dirVector3.multiply(parentCurve, workH).crossWith(pointA).setFlags(workH.complex | pointA.complex);
    
    parent.projectPoint(center, pointA, principalCurve);
    // Of the two intersections with workH, the branch below uses the one not incident with pointA:
    // when dirVector1 is incident, dirVector2 is taken.
    principalCurve.intersectLine(workH, dirVector1, dirVector2);

    if (dirVector1.isIncident(pointA)) {
      dirVector4.multiply(parentCurve, workH).crossWith(dirVector2).setFlags(workH.complex | dirVector2.complex);
    } else {
      dirVector4.multiply(parentCurve, workH).crossWith(dirVector1).setFlags(workH.complex | dirVector1.complex);
    }

    solver.solveFromTangents(dirVector3, dirVector4, workH, workH, pointB, conic);

    conic.normalize();
  }

  public void setInputs(PGElement[] p) {
    super.setInputs(p);
    try {
      center = ((Point2) inputs[0]).coordinates;
      pointA = ((Point2) inputs[1]).coordinates;
      pointB = ((Point2) inputs[2]).coordinates;
      // Read once here; if parent is null the exception is printed after the three points have
      // already been bound.
      parentCurve = parent.getValue();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public int getKind(ElementSet defs) {
    return 0;
  }

  public PGElement[] createElements() {
    outputs = new PGElement[1];
    outputs[0] = new ElementData();

    conic = ((ElementData) outputs[0]).matrix;

    outputs[0].construction = this;

    return outputs;
  }

  public void defineFrom(ElementSet defs) {
    PGElement[] sel = new PGElement[3];
    sel[0] = defs.getSlot0(0);
    sel[1] = defs.getSlot0(1);
    sel[2] = defs.getSlot0(2);
    setInputs(sel);
  }

  public boolean acceptsDefinition(ElementSet defs) {
    return defs.countSlot0() == 3;
  }

  public void collectElement(Vector res, PGElement e) {

  }
}
