/*
 * Derives one conic from four corner points. It builds the four side lines, the two diagonals and
 * helper lines through their crossings, then hands lines and a solved point to the conic solver.
 * recompute depends on setInputs having bound the corners and on createElements having bound the
 * output matrix.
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

public class ConicInSquare extends AbstractAlgorithm implements Definable {

  public ConicSolver solver = new ConicSolver();
  public Matrix3 conic;

  public Vec corner1, corner2, corner3, corner4;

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
  public Vec workP = new Vec();
  public Vec workQ = new Vec();
  public Vec workR = new Vec();
  public Vec workS = new Vec();
  public Vec workT = new Vec();
  public Vec workU = new Vec();
  

  public void recompute() {

    // Side lines run in the order 4–1, 1–2, 2–3, 3–4. In homogeneous coordinates, crossing two
    // points gives the line through them, and crossing two lines gives their meeting point.
    workE.cross(corner1, corner4).normalize();
    workF.cross(corner2, corner1).normalize();
    workG.cross(corner3, corner2).normalize();
    workH.cross(corner4, corner3).normalize();

    // workJ is where sides F and H meet, and workL and workM are the diagonals 1–3 and 2–4. workK
    // combines the crossing of the diagonals with workJ and then with side E.
    workJ.cross(workF, workH);
    workL.cross(corner1, corner3);
    workM.cross(corner2, corner4);
    workK.cross(workL, workM).cross(workJ).cross(workE);

    // Each line pairs the meeting point of two sides with workK; only P and Q are normalized
    // afterwards.
    workP.cross(workE, workF).cross(workK);
    workR.cross(workE, workG).cross(workK);
    workQ.cross(workG, workH).cross(workK);
    workS.cross(workF, workH).cross(workK);

    workP.normalize();
    workQ.normalize();

    // workN receives one solution, which solveFromPoints then uses together with the four side
    // lines to fix the conic.
    solver.solvePointPair(workP, workQ, workR, workS, workN, workO);
    solver.solveFromPoints(workE, workF, workG, workH, workN, conic);

    conic.setAdjoint(conic).normalize();
  }


  public void setInputs(PGElement[] p) {
    super.setInputs(p);
    try {
      corner1 = ((Point2) inputs[0]).coordinates;
      corner2 = ((Point2) inputs[1]).coordinates;
      corner3 = ((Point2) inputs[2]).coordinates;
      corner4 = ((Point2) inputs[3]).coordinates;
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
    PGElement[] sel = new PGElement[4];
    sel[0] = defs.getSlot0(0);
    sel[1] = defs.getSlot0(1);
    sel[2] = defs.getSlot0(2);
    sel[3] = defs.getSlot0(3);
    setInputs(sel);
  }

  public boolean acceptsDefinition(ElementSet defs) {
    return defs.countSlot0() == 4;
  }

  public void collectElement(Vector res, PGElement e) {
  }
}
