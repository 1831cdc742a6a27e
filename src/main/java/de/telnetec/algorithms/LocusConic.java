package de.telnetec.algorithms;

import app.construction.ConicSolver;
import app.construction.ElementData;
import app.construction.Matrix3;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The conic that a locus would be if it is one: the conic through five positions of the tracer,
 * taken a fifth of the road apart; for a line as tracer, the conic that the five lines touch. The
 * mode offers it in place of the traced curve where the two agree.
 */
public class LocusConic extends Locus {

  public Matrix3 conic;

  private static final double[] FRACTIONS = {0, 0.2, 0.4, 0.6, 0.8};

  private Vec[] samples = {new Vec(), new Vec(), new Vec(), new Vec(), new Vec()};

  private ConicSolver solver = new ConicSolver();

  public PGElement[] createElements() {
    if (outputs != null) return outputs;
    outputs = new PGElement[] {new ElementData()};
    outputs[0].construction = this;
    conic = ((ElementData) outputs[0]).matrix;
    ((ElementData) outputs[0]).setParent(parent);
    return outputs;
  }

  public void recompute() {
    super.recompute();
    if (locusKind == 2 || !sample(FRACTIONS, samples)) {
      conic.clearState();
      return;
    }
    solver.solveFromPoints(samples[0], samples[1], samples[2], samples[3], samples[4], conic);
    if (locusKind == 1) {
      // Five tangents give the conic of lines; its adjoint is the conic of points.
      conic.setAdjoint(conic);
    }
    // A real conic is given real entries: divided by the phase of its largest entry.
    Complex[] entries = {
        new Complex(conic.re00, conic.im00), new Complex(conic.re01, conic.im01),
        new Complex(conic.re02, conic.im02), new Complex(conic.re11, conic.im11),
        new Complex(conic.re12, conic.im12), new Complex(conic.re22, conic.im22)};
    Complex largest = entries[0];
    for (int i = 1; i < entries.length; i++) {
      if (entries[i].absSquared() > largest.absSquared()) largest = entries[i];
    }
    if (!largest.isZero()) conic.scale(new Complex().setNormalized(largest).conjugate());
    conic.normalize().clean();
  }
}
