package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.ElementData;
import app.construction.ElementSet;
import app.construction.FlatElement;
import app.construction.Matrix3;
import app.construction.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The four points where two conics meet. While dragging, each output keeps the point of the new
 * four that lies nearest to where it was: of the 24 ways to hand out the points the one with the
 * least total distance is taken, the distance of two points being the sine of the angle between
 * their normalized vectors, which also serves for points at infinity.
 */
public class IntersectionConicConic extends AbstractAlgorithm implements Definable {

  public Matrix3 firstConic, secondConic;

  private Vec[] found = {new Vec(), new Vec(), new Vec(), new Vec()};

  private static final int[][] ORDERS = permutations();

  public void setInputs(PGElement[] in) {
    super.setInputs(in);
    try {
      firstConic = ((ElementData) inputs[0]).matrix;
      secondConic = ((ElementData) inputs[1]).matrix;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public PGElement[] createElements() {
    if (outputs != null) return outputs;
    outputs = new PGElement[] {new Point2(), new Point2(), new Point2(), new Point2()};
    for (int i = 0; i < 4; i++) {
      outputs[i].construction = this;
    }
    return outputs;
  }

  public void recompute() {
    firstConic.intersectConic(secondConic, found[0], found[1], found[2], found[3]);
    for (int i = 0; i < 4; i++) {
      IntersectionConicLine.settle(found[i]);
    }
    int[] best = ORDERS[0];
    double bestCost = Double.MAX_VALUE;
    for (int k = 0; k < ORDERS.length; k++) {
      double cost = 0;
      for (int i = 0; i < 4; i++) {
        cost += gap(((FlatElement) outputs[i]).coordinates, found[ORDERS[k][i]]);
      }
      if (cost < bestCost) {
        bestCost = cost;
        best = ORDERS[k];
      }
    }
    for (int i = 0; i < 4; i++) {
      ((FlatElement) outputs[i]).coordinates.assign(found[best[i]]);
    }
  }

  /** |a × b| / (|a|·|b|); 0 while a has no position yet, so the first result keeps its order. */
  private static double gap(Vec a, Vec b) {
    double n = a.normSquared() * b.normSquared();
    if (n == 0 || Double.isNaN(n)) return 0;
    return Math.sqrt(new Vec().cross(a, b).normSquared() / n);
  }

  private static int[][] permutations() {
    int[][] p = new int[24][];
    int k = 0;
    for (int a = 0; a < 4; a++)
      for (int b = 0; b < 4; b++)
        for (int c = 0; c < 4; c++)
          for (int d = 0; d < 4; d++)
            if (a != b && a != c && a != d && b != c && b != d && c != d)
              p[k++] = new int[] {a, b, c, d};
    return p;
  }

  /** Two conics. */
  public void defineFrom(ElementSet defs) {
    setInputs(new PGElement[] {defs.getSlot5(0), defs.getSlot5(1)});
  }

  public boolean acceptsDefinition(ElementSet defs) {
    return defs.countSlot5() == 2 && defs.countSlot1() == 0;
  }

  public int getKind(ElementSet defs) {
    return acceptsDefinition(defs) ? 0 : 1;
  }
}
