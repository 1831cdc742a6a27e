package app.construction;

/**
 * A point of the construction. Its homogeneous coordinates are the inherited coordinates.
 */
public class Point2 extends FlatElement {
}
