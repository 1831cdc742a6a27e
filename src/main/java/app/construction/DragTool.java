package app.construction;

import de.telnetec.math.Vec;

import java.awt.Point;

/**
 * This is the abstract super type for tools which can be used to drag points.
 */
public abstract class DragTool {
	
	private DoublePoint state=new DoublePoint();
	
	public abstract void dragTo(double x, double y,Vec derivedPoints);

	public void onBegin(DragHandler dragHandler) {}

	public void onEnd(CindyWriter w) {}

	public abstract void dragToPoint(Point p,Vec derivedPoints);
	
	/**
	 * update the position with the ports coordinate of the point.
	 */
	public boolean updatePoint(Vec derivedPoints,Point port) {
		// applyDrag fills state. The port is then moved even when it returns false.
		boolean ok=applyDrag(derivedPoints,state);
		// The int casts truncate toward zero, so (3.7, -3.7) becomes (3, -3).
		port.move((int)state.getX(),(int)state.getY());
		return ok;
	}

	public abstract boolean applyDrag(Vec derivedPoints,DoublePoint position);
	/**
	 * The first point of a drag goes through the same path as later ones.
	 */
	public void startDrag(Point p,Vec derivedPoints) {
		dragToPoint(p,derivedPoints);
	}
	public void dragTo(int x, int y,Vec derivedPoints) {
		dragTo((double)x,(double)y,derivedPoints);
	}
	
	public DragTool() {
	}

	/**
	 * The port position of the point (updatePoint).
	 */
	public boolean toScreen(Vec derivedPoints, Point port) {
		return updatePoint(derivedPoints, port);
	}

	/**
	 * Puts origin at the port position (x, y) in world coordinates (dragTo).
	 */
	public void setOrigin(int x, int y, Vec origin) {
		dragTo(x, y, origin);
	}
}
