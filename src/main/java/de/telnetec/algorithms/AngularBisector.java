package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.AbstractGeometry;
import app.construction.ConicSolver;
import app.construction.ElementSet;
import app.construction.FlatElement;
import app.construction.PointConstruction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The bisector of the angle between two lines, through their meet. Of the two bisectors it takes
 * the one inside the angle from the first line counterclockwise to the second; orientation 1,
 * which the mode takes from the drag, takes the other angle. The bisectors are the lines that
 * separate both the two lines and the isotropic lines through the meet harmonically, so they are
 * bisectors in the measure of the parent geometry.
 */
public class AngularBisector extends AbstractAlgorithm implements Definable {

  /** 1 bisects the angle from the second line to the first, anything else the other one. */
  public int orientation;

  public Vec firstLine, secondLine, center;

  public Vec bisector;

  private ConicSolver solver = new ConicSolver();
  private Vec iso1 = new Vec(), iso2 = new Vec();
  private Vec candidate1 = new Vec(), candidate2 = new Vec();

  public void setInputs(PGElement[] in) {
    super.setInputs(in);
    try {
      firstLine = ((FlatElement) inputs[0]).coordinates;
      secondLine = ((FlatElement) inputs[1]).coordinates;
      center = ((FlatElement) inputs[2]).coordinates;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** The modes ask for the line before they compute it, so it is made on the first request. */
  public PGElement[] getOutput() {
    if (outputs == null) createElements();
    return outputs;
  }

  public PGElement[] createElements() {
    if (outputs != null) return outputs;
    outputs = new PGElement[] {new PointConstruction()};
    outputs[0].construction = this;
    bisector = ((PointConstruction) outputs[0]).coordinates;
    return outputs;
  }

  public void recompute() {
    AbstractGeometry g = TrRotationLL.geometryOf(parent);
    TrRotationLL.isotropicLines(g, center, iso1, iso2);
    solver.solvePointPair(iso1, iso2, firstLine, secondLine, candidate1, candidate2);
    candidate1.normalize().clean();
    candidate2.normalize().clean();
    // A bisector inside the angle from the first line to the second lies less far from the first
    // line than the second does.
    double sector = TrRotationLL.lineAngle(firstLine, secondLine);
    boolean firstInside = TrRotationLL.lineAngle(firstLine, candidate1) < sector;
    boolean wantInside = orientation != 1;
    bisector.assign(firstInside == wantInside ? candidate1 : candidate2);
  }

  /** The two lines and the meet that the mode adds to them. */
  public void defineFrom(ElementSet defs) {
    setInputs(new PGElement[] {defs.getSlot1(0), defs.getSlot1(1), defs.getSlot0(0)});
  }

  /** Two lines define the bisector; the mode adds their meet. */
  public boolean acceptsDefinition(ElementSet defs) {
    return defs.countSlot1() == 2;
  }

  /** The step of the definition for the status line: 1 and 2 while lines are missing, 0 when done. */
  public int getKind(ElementSet defs) {
    return defs.countSlot1() < 2 ? defs.countSlot1() + 1 : 0;
  }
}
