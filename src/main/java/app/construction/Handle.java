/*
 * An element view of its owner element within a viewport that builds no shape, paints nothing and
 * answers every hit test with false, while reporting z-order 3.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class Handle extends ElementView {
	public int defaultWidth = 50;
	public int defaultHeight = 30;
	public Handle(PGElement owner, ViewPort container) {
		super(owner, container);
	}

	public void buildShape() {
	}
	
	public int getZOrder() {
		return 3;
	}

	public void paint(Graphics2D g) {
	}

	public boolean hitTest(int sx, int sy) {
		return false;
	}
	
	private Vec tmpVec = new Vec();
	private Vec tmpVec2 = new Vec();
	
	private DoublePoint handleA = new DoublePoint();
	private DoublePoint handleB = new DoublePoint();
	private DoublePoint handleC = new DoublePoint();

}
