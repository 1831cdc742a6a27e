package app.construction;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * An algorithm whose output the user drags by a free position of its own: a point on a line, a
 * conic or an arrow, or a line through a point. Dragging aims at tmpOffset (setPosition), a move
 * starts from tmpStart (resetPosition, then aimMove), setValue steps from the start to the end,
 * and refresh takes the end. The position is the one trailing argument of the file form.
 */
public abstract class PositionedAlgorithm extends AbstractAlgorithm implements MovablePoint {

	/** The free position. */
	public Vec position = new Vec();

	public Vec tmpStart = new Vec();
	public Vec tmpEnd = new Vec();
	public Vec tmpOffset = new Vec();

	public boolean dragging;

	/** Without a setPosition since commitMove the end is the start scaled by 0.02. */
	protected void aimMove() {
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

	/**
	 * The squared distance of the affine parts of two points, real and imaginary; a point at
	 * infinity is farthest.
	 */
	protected static double gap(Vec p, Vec q) {
		if (p.isAtInfinity() || q.isAtInfinity()) {
			return Double.MAX_VALUE;
		}
		Vec a = new Vec(p).dehomogenize();
		Vec b = new Vec(q).dehomogenize();
		double xr = a.xr - b.xr, xi = a.xi - b.xi, yr = a.yr - b.yr, yi = a.yi - b.yi;
		return xr * xr + xi * xi + yr * yr + yi * yi;
	}
}
