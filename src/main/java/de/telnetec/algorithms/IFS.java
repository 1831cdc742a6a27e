package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.DoubleValue;
import app.construction.IFSElement;
import app.construction.Transformation;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Random;
import java.util.Vector;

/**
 * An iterated function system: its inputs are the transformations (the maps), and its output shows
 * sample points of the attractor. They come from the chaos game: a point is mapped again and again,
 * each time by a map chosen at random with the map's weight, and the points after a few rounds lie
 * on the attractor. The random choices start from the same seed on every recompute, so the points
 * stay put while nothing moves.
 */
public class IFS extends AbstractAlgorithm {

  /** The number of maps. */
  public int count;

  /** One DoubleValue per map; the maps are chosen in proportion to them. */
  public Vector weights = new Vector();

  public Transformation[] maps = new Transformation[0];

  public IFSElement attractor;

  /** Rounds before the points are taken, so the start point has come near the attractor. */
  private static final int WARM_UP = 20;

  private Vec point = new Vec();

  public void setInputs(PGElement[] in) {
    super.setInputs(in);
    count = inputs.length;
    maps = new Transformation[count];
    try {
      for (int i = 0; i < count; i++) {
        maps[i] = (Transformation) inputs[i];
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (weights.size() != count) {
      weights.removeAllElements();
      for (int i = 0; i < count; i++) {
        weights.addElement(new DoubleValue(1.0 / count));
      }
    }
  }

  /** Takes a copy of the weights, so the caller's list may change afterwards. */
  public void setWeights(Vector w) {
    Vector copy = new Vector();
    for (int i = 0; i < w.size(); i++) {
      copy.addElement(new DoubleValue(((DoubleValue) w.elementAt(i)).getValue()));
    }
    weights = copy;
  }

  public PGElement[] createElements() {
    if (outputs != null) return outputs;
    attractor = new IFSElement();
    outputs = new PGElement[] {attractor};
    attractor.construction = this;
    return outputs;
  }

  public void recompute() {
    if (count == 0) return;
    double total = 0;
    for (int i = 0; i < count && i < weights.size(); i++) {
      total += Math.max(0, ((DoubleValue) weights.elementAt(i)).getValue());
    }
    Random random = new Random(1);
    point.assign(0, 0, 1);
    for (int k = -WARM_UP; k < attractor.sampleCount; k++) {
      int map = total > 0 ? pick(random.nextDouble() * total) : random.nextInt(count);
      Transform.mapPoint(maps[map], point, point);
      if (k >= 0) {
        attractor.points[k].assign(point);
      }
    }
  }

  /** The map whose share of the weights holds r. */
  private int pick(double r) {
    for (int i = 0; i < count && i < weights.size(); i++) {
      r -= Math.max(0, ((DoubleValue) weights.elementAt(i)).getValue());
      if (r < 0) return i;
    }
    return count - 1;
  }
}
