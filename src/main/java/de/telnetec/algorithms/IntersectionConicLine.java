package de.telnetec.algorithms;

import app.construction.ElementData;
import app.construction.ElementSet;
import app.construction.FlatElement;
import app.construction.Matrix3;
import app.construction.Point2;
import app.construction.TwoSegmentTracing;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The two points where a conic meets a line. The inputs are the conic and the line (or segment).
 * While the construction is dragged the two points keep their identity: recompute finds the new
 * pair, and the tracing base class matches it to the previous one (getMinArgs).
 */
public class IntersectionConicLine extends TwoSegmentTracing implements Definable {

  public Matrix3 conic;

  public Vec line;

  public void setInputs(PGElement[] in) {
    super.setInputs(in);
    try {
      conic = ((ElementData) inputs[0]).matrix;
      line = ((FlatElement) inputs[1]).coordinates;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public PGElement[] createElements() {
    if (outputs != null) return outputs;
    outputs = new PGElement[] {new Point2(), new Point2()};
    outputs[0].construction = this;
    outputs[1].construction = this;
    return outputs;
  }

  /**
   * The new pair, handed to the outputs in the order last chosen, so that steps that skip the
   * matching still see the points.
   */
  public void recompute() {
    conic.intersectLine(line, firstPoint, secondPoint);
    settle(firstPoint);
    settle(secondPoint);
    assignPoints();
  }

  /**
   * Normalizes an intersection point, with a real point given real coordinates, and marks it
   * complex where it is not real.
   */
  static void settle(Vec p) {
    TrRotationLL.realPhase(p.normalize()).clean();
    p.setComplex(!p.isReal());
  }

  /** A conic and a line. */
  public void defineFrom(ElementSet defs) {
    setInputs(new PGElement[] {defs.getSlot5(0), defs.getSlot1(0)});
  }

  public boolean acceptsDefinition(ElementSet defs) {
    return defs.countSlot5() == 1 && defs.countSlot1() == 1;
  }

  public int getKind(ElementSet defs) {
    return acceptsDefinition(defs) ? 0 : 1;
  }
}
