package app.construction;

import de.telnetec.math.Vec;

/**
 * A step whose output is a segment between two points; the segment element reads its end points
 * from it (PointConstruction.getOrigin and getEnd).
 */
public interface SegmentAlgorithm {

    /** The coordinates of the first end point. */
    public Vec getOrigin();

    /** The coordinates of the second end point. */
    public Vec getEnd();
}
