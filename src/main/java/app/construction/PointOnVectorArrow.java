package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * A point bound to a vector arrow. It keeps a free position; the point is where the line through
 * the centre of the arrow's circle and the position meets the circle, on the side of the
 * position. Where the circle has degenerated into a line (its centre at infinity), it is the foot
 * of the perpendicular from the position onto the line through anchor and tip. Dragging moves
 * the free position.
 */
public class PointOnVectorArrow extends PositionedAlgorithm {

	/** The arrow the point lies on. */
	public VectorArrow arrow;

	/** The output point. */
	public Point2 pointElement;

	private Vec center = new Vec();
	private Vec ray = new Vec();
	private Vec rootA = new Vec();
	private Vec rootB = new Vec();

	public void setInputs(PGElement[] in) {
		super.setInputs(in);
		arrow = (VectorArrow) inputs[0];
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] {new Point2()};
		pointElement = (Point2) outputs[0];
		pointElement.construction = this;
		return outputs;
	}

	public void recompute() {
		center.setCenterOf(arrow.matrix);
		if ((center.isZero() || center.isAtInfinity()) && arrow.anchor != null && arrow.tip != null) {
			AbstractGeometry model = parent != null ? parent : AbstractGeometry.euclideanModel;
			Vec line = new Vec().cross(arrow.anchor, arrow.tip);
			model.mapPoint(line, position, ray);
			pointElement.coordinates.cross(ray, line).normalize();
			return;
		}
		ray.cross(center, position);
		if (ray.isZero()) {
			ray.cross(center, new Vec(1, 0, 0));
		}
		arrow.matrix.intersectLine(ray, rootA, rootB);
		pointElement.coordinates.assign(gap(rootA, position) <= gap(rootB, position) ? rootA : rootB).normalize();
	}

	// dragging: the target goes to tmpOffset, resetPosition starts a move from the point as it
	// stands, setValue steps along it, and refresh takes the end.
	public void setPosition(PGElement moved, Vec pos) {
		tmpOffset.assign(pos).normalize();
		dragging = false;
	}

	public void resetPosition() {
		tmpStart.assign(pointElement.coordinates);
		aimMove();
	}

	/** Another point on the very same arrow. */
	public boolean accepts(Algorithm other) {
		return other instanceof PointOnVectorArrow && other.getInputs()[0] == inputs[0];
	}
}
