package de.telnetec.algorithms;

import app.construction.FlatElement;
import app.construction.Point2;
import app.construction.PointConstruction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The line that a locus would be if it is one, or for a line as tracer the point all its
 * positions pass through: the join of two positions of the tracer (the meet of two lines), taken
 * of three a third of the road apart, the two farthest from each other. The mode offers it in
 * place of the traced curve where the two agree.
 */
public class LocusFlat extends Locus {

  public Vec result;

  private static final double[] FRACTIONS = {0, 1.0 / 3, 2.0 / 3};

  private Vec[] samples = {new Vec(), new Vec(), new Vec()};

  /** A line for a point as tracer, a point for a line. */
  public PGElement[] createElements() {
    if (outputs != null) return outputs;
    FlatElement flat = locusKind == 0 ? (FlatElement) new PointConstruction() : new Point2();
    outputs = new PGElement[] {flat};
    flat.construction = this;
    result = flat.coordinates;
    return outputs;
  }

  public void recompute() {
    super.recompute();
    if (locusKind == 2 || !sample(FRACTIONS, samples)) {
      result.assign(0, 0, 0);
      return;
    }
    double best = -1;
    for (int i = 0; i < 3; i++) {
      Vec c = new Vec().cross(samples[i], samples[(i + 1) % 3]);
      if (c.normSquared() > best) {
        best = c.normSquared();
        result.assign(c);
      }
    }
    IntersectionConicLine.settle(result);
  }
}
