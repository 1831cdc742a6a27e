/*
 * Holds an element's settings (width, height, thickness, fill, start and end size) with a
 * direction vector and its sign, and copies, compares and clones them as a value. capture, apply,
 * matches and copy forward to assignFrom, copyTo, isEqualTo and createEmpty, so all copying runs
 * through assign. updateDirection keeps the stored vector on the same side as the previous one and
 * records any flip in sign.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class ElementState implements ChainLink, Copyable {

	public int width = 3;

	public int height = 3;

	public int thickness = 1;

	public boolean filled = false;

	public Vec vector = new Vec();

	public int sign = 1;

	public ElementState(int w, int h, int l, boolean fill, double start, double end, int sg, PGElement elt) {
		width = w;
		height = h;
		thickness = l;
		filled = fill;
		startSize = start;
		endSize = end;
		sign = sg;
		// The cast means elt must be a FlatElement; its coordinates seed the vector below.
		element = (FlatElement) elt;

		// The vector starts as the element's coordinates times sign, so sign -1 stores them
		// negated.
		vector.assign(element.coordinates);
		vector.scale(sign);
	}

	public String describe() {
		StringBuffer sb = new StringBuffer();

		sb.append('(');
		sb.append(width);
		sb.append(',');
		sb.append(height);
		sb.append(',');
		sb.append(thickness);
		sb.append(',');
		sb.append(filled);
		sb.append(',');
		sb.append(startSize);
		sb.append(',');
		sb.append(endSize);
		sb.append(',');
		sb.append(sign);
		sb.append(')');

		return sb.toString();
	}

	public ElementState() {
		element = null;
	}

	public ElementState(FlatElement socket) {
		element = socket;
	}

	/**
	 * The given link is copied into this one rather than kept as a reference, so it must be an
	 * ElementState.
	 */
	public void link(ChainLink next) {
		assign((ElementState) next);
	}

	public void assign(ElementState b) {
		this.width = b.width;
		this.height = b.height;
		this.thickness = b.thickness;
		this.filled = b.filled;
		this.startSize = b.startSize;
		this.element = b.element;
		this.endSize = b.endSize;
		this.sign = b.sign;
		this.vector.assign(b.vector);
	}

	/**
	 * The element is compared by identity and the sizes with ==, so sizes must match exactly.
	 */
	private boolean equalsState(ElementState b) {
		return this.width == b.width && this.height == b.height && this.thickness == b.thickness
				&& this.filled == b.filled && this.element == b.element && this.startSize == b.startSize
				&& this.endSize == b.endSize && this.sign == b.sign && this.vector.equalTo(b.vector);
	}

	public Object clone() {
		// The clone shares the element reference but has its own Vec, since each instance creates
		// one.
		ElementState sn = new ElementState(this.element);
		sn.assign(this);
		return sn;
	}

	public boolean isEqualTo(Object b) {
		return this.equalsState((ElementState) b);
	}

	public void copyTo(Object state) {
		((ElementState) state).assign(this);
	}

	public void assignFrom(Object state) {
		this.assign((ElementState) state);
	}

	private FlatElement element;

	/**
	 * true selects the end size and false the start size; setSize uses the same convention.
	 */
	public double getSize(boolean which) {
		return which ? endSize : startSize;
	}

	public void setSize(double size, boolean which) {
		if (which)
			endSize = size;
		else
			startSize = size;
	}

	private double startSize = 0.0;
	private double endSize = 0.2;

	public void updateDirection(Vec direction) {
		// flip the new vector if it points away from the current one
		double beforeRemove = direction.xr * vector.xr + direction.xi * vector.xi + direction.yr * vector.yr
				+ direction.yi * vector.yi + direction.zr * vector.zr + direction.zi * vector.zi;

		// beforeRemove is the dot product over all six components; if it is negative, e.g. -0.5,
		// the new direction is negated and sign becomes -1, otherwise sign resets to +1.
		vector.assign(direction);
		sign = +1;
		if (beforeRemove < 0) {
			vector.scale(-1.0);
			sign = -1;
		}
	}

	public Copyable createEmpty() {
		return new ElementState();
	}

	public ChainLink getNext() {
		// Returns a fresh copy of this state, not a stored successor.
		ElementState other = new ElementState();
		other.link(this);
		return other;
	}

	/** The saved state is this value (UndoTarget): capture reads it from value (assignFrom). */
	public void capture(Object value) {
		assignFrom(value);
	}

	/** Writes this value into value (copyTo). */
	public void apply(Object value) {
		copyTo(value);
	}

	/** Whether value holds this value already (isEqualTo). */
	public boolean matches(Object value) {
		return isEqualTo(value);
	}

	/** A new value of this kind to capture another state in (createEmpty). */
	public UndoTarget copy() {
		return createEmpty();
	}
}
