package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * A point bound to a vector arrow. It keeps a free position; the point is where the line through
 * the centre of the arrow's circle and the position meets the circle, on the side of the
 * position. Where the circle has degenerated into a line (its centre at infinity), it is the foot
 * of the perpendicular from the position onto the line through anchor and tip. Dragging moves
 * the free position.
 */
public class PointOnVectorArrow extends AbstractAlgorithm implements MovablePoint {

	/** The arrow the point lies on. */
	public VectorArrow arrow;

	/** The output point. */
	public Point2 pointElement;

	/** The free position. */
	public Vec position = new Vec();

	public Vec tmpStart = new Vec();
	public Vec tmpEnd = new Vec();
	public Vec tmpOffset = new Vec();

	public boolean dragging;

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
		pointElement.coordinates.assign(gap(rootA) <= gap(rootB) ? rootA : rootB).normalize();
	}

	/** The squared distance of the affine parts of p and the position; at infinity farthest. */
	private double gap(Vec p) {
		if (p.isAtInfinity() || position.isAtInfinity()) {
			return Double.MAX_VALUE;
		}
		Vec a = new Vec(p).dehomogenize();
		Vec b = new Vec(position).dehomogenize();
		double xr = a.xr - b.xr, xi = a.xi - b.xi, yr = a.yr - b.yr, yi = a.yi - b.yi;
		return xr * xr + xi * xi + yr * yr + yi * yi;
	}

	// dragging: the target goes to tmpOffset, resetPosition starts a move from the point as it
	// stands, setValue steps along it, and refresh takes the end.
	public void setPosition(PGElement moved, Vec pos) {
		tmpOffset.assign(pos).normalize();
		dragging = false;
	}

	/** Without a setPosition since commitMove the end is the start scaled by 0.02. */
	public void resetPosition() {
		tmpStart.assign(pointElement.coordinates);
		if (dragging)
			tmpEnd.assign(tmpStart).scale(0.02);
		else
			tmpEnd.assign(tmpOffset);
	}

	public void refresh() {
		position.assign(tmpEnd);
		super.refresh();
	}

	public void setValue(Complex c) {
		position.interpolate(tmpStart, tmpEnd, c).normalize();
	}

	public void commitMove() {
		dragging = true;
	}

	/** Another point on the very same arrow. */
	public boolean accepts(Algorithm other) {
		return other instanceof PointOnVectorArrow && other.getInputs()[0] == inputs[0];
	}

	// variable elements
	public void applyOutputs(ElementType t, EvalState s) {
		super.applyOutputs(t, s);
		t.addItem(position);
		s.addItem(position);
	}

	public void unapplyOutputs(ElementType t, EvalState s) {
		super.unapplyOutputs(t, s);
		t.removeItem(position);
		s.removeItem(position);
	}

	/** The one trailing argument is the free position. */
	public int getTrailingArgCount() {
		return 1;
	}

	public void setTrailingArgs(Vector a) {
		position.assign((Vec) a.elementAt(0));
		tmpEnd.assign(position);
	}

	public void prepareArgs(Vector a) {
		a.addElement(position);
	}
}
