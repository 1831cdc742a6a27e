/*
 * Builds a conic through five points. Each point is constructed from a random point on
 * directrixEnd, the point directrixStart, and the draggable parent's moveTo and value matrix.
 * Since the points rest on random choices, each recompute works from a fresh set of five points.
 * Nothing is computed unless the parent is Draggable, and createElements must already have bound
 * the output matrix.
 */
package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.ConicSolver;
import app.construction.Draggable;
import app.construction.ElementData;
import app.construction.ElementSet;
import app.construction.Matrix3;
import app.construction.Point2;
import app.construction.PointConstruction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class ConicParabolaPL extends AbstractAlgorithm implements Definable {

  public ConicSolver solver = new ConicSolver();
  public Matrix3 conic;

  public Vec point1 = new Vec();
  public Vec point2 = new Vec();
  public Vec point3 = new Vec();
  public Vec point4 = new Vec();
  public Vec point5 = new Vec();

  public Vec directrixStart, directrixEnd;

  public Vec workF = new Vec();
  public Vec workG = new Vec();
  public Vec workH = new Vec();

  public void recompute() {
    if (parent instanceof Draggable) {
      placeOnParabola(point1);
      placeOnParabola(point2);
      placeOnParabola(point3);
      placeOnParabola(point4);
      placeOnParabola(point5);

      solver.solveFromPoints(point1, point2, point3, point4, point5, conic);
      conic.setAdjoint(conic).normalize();
    }
  }

  /**
   * Overwrites workF, workG and workH on every call, so the five calls cannot share results. p
   * becomes the parent matrix applied to the line through workF and directrixStart, crossed with
   * the point moveTo wrote into workG.
   */
  private void placeOnParabola(Vec p) {
    workF.randomPointOn(directrixEnd);
    workH.cross(workF, directrixStart);
    ((Draggable) parent).moveTo(workF, directrixStart, workG);
    p.multiply(parent.getValue(), workH).crossWith(workG).normalize();
  }

  public void setInputs(PGElement[] p) {
    super.setInputs(p);
    try {
      directrixStart = ((Point2) inputs[0]).coordinates;
      // defineFrom takes this input from slot1 and the first from slot0; acceptsDefinition
      // requires exactly one element in each.
      directrixEnd = ((PointConstruction) inputs[1]).coordinates;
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
    PGElement[] sel = new PGElement[2];
    sel[0] = defs.getSlot0(0);
    sel[1] = defs.getSlot1(0);
    setInputs(sel);
  }

  public boolean acceptsDefinition(ElementSet defs) {
    return defs.countSlot1() == 1 && defs.countSlot0() == 1;
  }
}
