/*
 * Builds two conics from three input points and a draggable parent, treating the two solutions of
 * a point-pair solve as separately traced outputs. recompute draws lines through the third input
 * and hands them to the solver. It also records which solution lies on the line through the first
 * input. assignPoints then orders the solutions by side, builds one conic from each through
 * tangents, and replaces each conic by its normalized adjoint. setInputs and createElements must
 * both run before recompute, assignPoints or collectElement, since they bind the input vectors and
 * the output matrices those methods write.
 */
package de.telnetec.algorithms;

import app.construction.ConicSolver;
import app.construction.ExtendedAlgorithm;
import app.construction.Draggable;
import app.construction.ElementData;
import app.construction.ElementSet;
import app.construction.Matrix3;
import app.construction.IncidenceConstraint;
import app.construction.Point2;
import app.construction.TwoSegmentTracing;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class ConicFoci extends TwoSegmentTracing implements Definable {

  public ConicSolver solver = new ConicSolver();
  /**
   * Bound in createElements to the matrices of the two outputs, so writes through these fields
   * change the output elements directly.
   */
  public Matrix3 conicA, conicB;

  public Vec startFocus, endFocus, center;
  
  /**
   * Overwritten from the parent's start and end in recompute whenever the parent is Draggable.
   */
  private Vec circularPlus = new Vec(new Complex(1,0), new Complex(0,1), new Complex(0,0));
  private Vec circularMinus = new Vec(new Complex(1,0), new Complex(0,-1), new Complex(0,0));
  
  public Vec workD = new Vec();
  public Vec workE = new Vec();
  public Vec workF = new Vec();
  public Vec workG = new Vec();
  public Vec workH = new Vec();
  public Vec workI = new Vec();
  public Vec workJ = new Vec();
  public Vec workK = new Vec();
  public Vec workL = new Vec();
  public Vec workM = new Vec();
  public Vec workN = new Vec();
  public Vec workO = new Vec();
  
  
  public boolean firstInside = false, secondInside = false;

  public void recompute() {
    // With any other parent nothing is recomputed, and the previous points and inside flags stay
    // as they were.
    if (parent instanceof Draggable) {
      
      //get the two isotropic points
      Draggable dr = (Draggable) parent;
      circularPlus.assign(dr.getStart());
      circularMinus.assign(dr.getEnd());
      
      
      // The cross product of two homogeneous points is the line joining them, so all four are
      // lines through center.
      workL.cross(startFocus, center).normalize();
      workM.cross(endFocus, center).normalize();
      workJ.cross(circularPlus, center).normalize();
      workK.cross(circularMinus, center).normalize();
      
      // Writes its two solutions into firstPoint and secondPoint, which come from
      // TwoSegmentTracing.
      solver.solvePointPair(workJ, workK, workL, workM, firstPoint, secondPoint);


      // Marks which solution lies on workL, the line through startFocus and center; assignPoints
      // uses these flags to decide which conic gets clearState.
      firstInside = firstPoint.isIncident(workL);
      secondInside = secondPoint.isIncident(workL);
      firstPoint.clean();
      secondPoint.clean();

      
    }
  }
  
  public void onAttach() {
    tracedA.assign(workH);
    tracedB.assign(workI);
  }
  
  public void assignPoints() {
    // Side 0 keeps the solver order and side 1 swaps points and flags; any other value leaves
    // workH, workI and the flags as last set. Because the swap acts on the stored flags, a second
    // side-1 call before the next recompute swaps them back.
    if (side == 0) {
      workH.assign(firstPoint);
      workI.assign(secondPoint);
    }
    
    if (side == 1) {
      boolean tmp = firstInside;
      firstInside = secondInside;
      secondInside = tmp;
      workH.assign(secondPoint);
      workI.assign(firstPoint);
    }

    solver.solveFromTangents(circularPlus, circularMinus, startFocus, endFocus, workH, conicA);
    solver.solveFromTangents(circularPlus, circularMinus, startFocus, endFocus, workI, conicB);
    
    if (firstInside) conicA.clearState();
    if (secondInside) conicB.clearState();
    
    // setAdjoint is given the matrix itself, so each conic is replaced by the result computed from
    // its own entries before normalize scales it.
    conicA.setAdjoint(conicA).normalize();
    conicB.setAdjoint(conicB).normalize();
    
  }
  
  public void setInputs(PGElement[] p) {
    super.setInputs(p);
    try {
      // If an input is not a Point2, the exception is printed and any field not yet assigned keeps
      // its earlier value, possibly null.
      startFocus = ((Point2) inputs[0]).coordinates;
      endFocus = ((Point2) inputs[1]).coordinates;
      center = ((Point2) inputs[2]).coordinates;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public int getKind(ElementSet defs) {
    return 0;
  }

  public PGElement[] createElements() {
    outputs = new PGElement[2];
    outputs[0] = new ElementData();
    outputs[1] = new ElementData();

    conicA = ((ElementData) outputs[0]).matrix;
    conicB = ((ElementData) outputs[1]).matrix;

    outputs[0].construction = this;
    outputs[1].construction = this;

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
  
  
  /**
   * Adds one incidence constraint for each output conic, tying it to the center input, and
   * recomputes each constraint before placing it in res.
   */
  public void collectElement(Vector res, PGElement e) {
    ExtendedAlgorithm td = new IncidenceConstraint();
    td.setInputs(new PGElement[] {inputs[2], outputs[0] });
    td.createElements();
    td.recompute();
    res.addElement(td);

    td = new IncidenceConstraint();
    td.setInputs(new PGElement[] {inputs[2], outputs[1] });
    td.createElements();
    td.recompute();
    res.addElement(td);
  }
}
