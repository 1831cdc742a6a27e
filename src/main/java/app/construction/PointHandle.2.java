package app.construction;

import de.telnetec.math.Vec;

/**
 * Wraps a Point2 and reads its position directly.
 */
public class PointHandle {
    public PointHandle(Point2 c) {
      element = c;
    }

    public Point2 element;

  public Vec getPosition() {
    return element.position;
  }
    
    public String toString() {
	return "CPoint["+element.getName()+";"+
			element.position+"]";
    }
    public double getX() {
	// Points at infinity have no x, so NaN is returned. Otherwise the stored position is
	// normalized in place before reading.
	if (element.position.isInfinite()) return Double.NaN;
        element.position.normalize();
	return element.position.x;
    }
}
