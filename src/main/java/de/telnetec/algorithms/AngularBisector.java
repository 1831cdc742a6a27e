package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.ElementSet;
import app.construction.FlatElement;
import app.construction.PointConstruction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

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

  public PGElement[] createElements() {
    if (outputs != null) return outputs;
    outputs = new PGElement[] {new PointConstruction()};
    outputs[0].construction = this;
    bisector = ((PointConstruction) outputs[0]).coordinates;
    return outputs;
  }

  public void recompute() {
    TrRotationLL.bisector(TrRotationLL.geometryOf(parent), firstLine, secondLine, center,
        orientation != 1, bisector);
  }

  /** The orientation is written after the inputs, so it comes back when the file is read. */
  public int getTrailingArgCount() {
    return 1;
  }

  public void setTrailingArgs(Vector args) {
    orientation = (int) ((Complex) args.elementAt(0)).re;
  }

  public void prepareArgs(Vector args) {
    args.addElement(new Complex(orientation));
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

  /** The step of the definition the selection has reached, for the status line (getKind). */
  public int describeSelection(ElementSet defs) {
    return getKind(defs);
  }
}
