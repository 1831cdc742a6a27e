/*
 * A lightweight AWT component that asks its layout for a height of four pixels and a width of 2000
 * unless a width is given; it has no drawing code of its own.
 */
package app.construction;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public class HorizontalRule extends Component implements PaintTarget {

	public Dimension preferredSize;

	public int index = 0;

	public HorizontalRule() {
		preferredSize = new Dimension(2000, 4);
	}

	public HorizontalRule(int width) {
		preferredSize = new Dimension(width, 4);
	}

	public void paint(Graphics g) {
		Dimension size = this.getSize();
		Dimension ivp = this.getParent().getSize();
		Insets randParent = this.getParent().getInsets();
		int breite =
			Math.min(
				ivp.width - 1 - randParent.left - randParent.right,
				size.width - 1);
	}

	/**
	 * Goes straight to paint, so the background is not cleared first as the default
	 * Component.update would do.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public Dimension getPreferredSize() {
		return preferredSize;
	}
}
