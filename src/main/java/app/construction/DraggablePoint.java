package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Point;
import java.util.ArrayList;

/**
 * A point that can be moved to a given position.
 */
public final class DraggablePoint extends AbstractAlgorithm implements DragTarget {

	private PointConstruction pointElement;
	private ViewPort owner;
	private Point position = new Point();
	private Kernel source;
	private ArrayList elements = new ArrayList();

	public void setOwner(ViewPort owner) {
		this.owner = owner;
	}

	private boolean active;

	public final ElementFilter filter = new PointFilter();

	public boolean isActive() {
		return active;
	}

	/**
	 * Creates the single output point and keeps it; moveTo, updatePosition and pick need this to
	 * have run first.
	 */
	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = new PointConstruction();
		outputs[0].construction = this;
		pointElement = (PointConstruction)outputs[0];
		return outputs;
	}

	public void moveTo(Vec v) {
		pointElement.v.assign(v);
	}

	public void updatePosition() {
		// Needs setOwner first; screen coordinates go into the reused position field.
		owner.persistence.toScreen(pointElement.v, position);
	}

	public PGElement pick(AbstractGeometry g) {
		// Passes the collected elements and the point's current coordinates to PointBuilder.
		return PointBuilder.createFreeLine(elements, pointElement.v, g);
	}

	public void copyFrom(Document documentCanvas) {
		this.source = documentCanvas.construction;
	}

	/**
	 * The line stands where it was put (moveTo): the vector is copied into its coordinates and
	 * mapped by the parent geometry.
	 */
	public void recompute() {
		if (pointElement == null) {
			return;
		}
		pointElement.coordinates.assign(pointElement.v);
		if (parent != null) {
			parent.applyToLine(pointElement.coordinates);
			pointElement.coordinates.normalize();
		}
	}
}
