package de.telnetec.geometry;

import app.construction.DefaultDockTool;
import app.construction.DoublePoint;
import app.construction.DragTool2;
import app.construction.ElementItem;
import app.construction.Tool;
import app.construction.ToolPlacement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * An element that can be docked to another element, as texts and labels are: it keeps the
 * element it is docked to, the point in world coordinates it hangs from, an offset on the screen
 * from that point, how strongly it is bound, a dock mode (the layer) and the docking strategy, a
 * Tool, that places it.
 */
public abstract class AbstractDockablePG extends PGElement {

	/** The element this one is docked to; null while it is free. */
	public PGElement dockTarget;

	/** The point in world coordinates that the element hangs from. */
	public Vec labelPoint = new Vec();

	/** The offset in pixels on the screen from the projected labelPoint. */
	public DoublePoint offset = new DoublePoint();

	/** How strongly the element is bound to its target. */
	public double strength = 0.5;

	private int layer;

	private Tool dockingStrategy;

	/** The dock mode; 0 while the element is not docked by a strategy. */
	public int getLayer() {
		return layer;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	/** The strategy that places the element, or null before one has taken it. */
	public Tool getDockingStrategy() {
		return dockingStrategy;
	}

	/** Binds the element to the strategy, which is told through its attach. */
	public void setDockingStrategy(Tool strategy) {
		dockingStrategy = strategy;
		if (strategy != null) {
			strategy.attach(this);
		}
	}

	/**
	 * The place as a file writes it, "(labelPoint, offset x, offset y, layer)" with the element
	 * docked to last where there is one, as setDock reads it back.
	 */
	public String describeDock() {
		return "(" + labelPoint + "," + offset.x + "," + offset.y + "," + layer
				+ (dockTarget != null ? "," + dockTarget : "") + ")";
	}

	/** A free place from the file: in the plane (layer 2) or on the screen. */
	public void setDock(Vec point, Complex x, Complex y, Complex layer) {
		labelPoint.assign(point);
		offset.setLocation(x.re, y.re);
		setLayer((int) layer.re);
		setDockingStrategy(this.layer == 2 ? ToolPlacement.getInstance() : DefaultDockTool.getInstance());
	}

	/** A place from the file beside the element it is docked to. */
	public void setDock(Vec point, Complex x, Complex y, Complex layer, ElementItem target) {
		setDock(point, x, y, layer);
		dockTarget = target.element;
		setDockingStrategy(DragTool2.getInstance());
	}
}
