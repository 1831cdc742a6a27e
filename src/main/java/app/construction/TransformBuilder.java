package app.construction;

import de.telnetec.math.Vec;

/**
 * The coordinate systems that the script functions setbasis1 to setbasis4 install, built from one
 * to four points the way a basis element takes them: the origin, then the point (1, 0), then
 * (0, 1) (or, with four points, the corner (1, 1) and then (0, 1)). One point gives a
 * translation, two a similarity, three an affine and four a projective map; AbstractGeometry's
 * point-pair maps build them. The script's points have y upwards and the drawing backend y
 * downwards (as translate and rotate hand it over), so each map is conjugated with the flip
 * diag(1, -1, 1).
 */
public class TransformBuilder {

  public static Matrix3 fromOne(Vec a) {
    return flipY(AbstractGeometry.fromOnePair(new Vec(0, 0, 1), a));
  }

  public static Matrix3 fromTwo(Vec a, Vec b) {
    return flipY(AbstractGeometry.fromTwoPairs(new Vec(0, 0, 1), a, new Vec(1, 0, 1), b));
  }

  public static Matrix3 fromThree(Vec a, Vec b, Vec c) {
    return flipY(AbstractGeometry.fromThreePairs(new Vec(0, 0, 1), a, new Vec(1, 0, 1), b,
        new Vec(0, 1, 1), c));
  }

  public static Matrix3 fromFour(Vec a, Vec b, Vec c, Vec d) {
    return flipY(AbstractGeometry.fromFourPairs(new Vec(0, 0, 1), a, new Vec(1, 0, 1), b,
        new Vec(1, 1, 1), c, new Vec(0, 1, 1), d));
  }

  /** m becomes S·m·S, S = diag(1, -1, 1): the entries with exactly one index 1 change sign. */
  private static Matrix3 flipY(Matrix3 m) {
    m.re01 = -m.re01;
    m.im01 = -m.im01;
    m.re10 = -m.re10;
    m.im10 = -m.im10;
    m.re12 = -m.re12;
    m.im12 = -m.im12;
    m.re21 = -m.re21;
    m.im21 = -m.im21;
    return m;
  }
}
