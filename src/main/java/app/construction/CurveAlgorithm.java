package app.construction;

/**
 * A movable element that runs on a road given as its first input: a point on a line, a point on a
 * circle, a line through a point. A locus whose road goes also drops such a mover (DefineLocus).
 */
public interface CurveAlgorithm extends MovablePoint {
}
