/*
 * A horizontal separator with preferred height 4 whose drawn length follows the parent's inner
 * width.
 */
package app.construction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public class SeparatorLine extends Component implements Displayable {

	public Dimension size;
	public int thickness = 0;

	public SeparatorLine() {
		size = new Dimension(2000, 4);
	}

	public SeparatorLine(int length) {
		size = new Dimension(length, 4);
	}

	public void paint(Graphics g) {
		Dimension componentSize = getSize();
		// Needs a parent: the length is the parent width minus its side insets, capped by the own
		// width, each less one; a 300-wide parent with 5-pixel insets and a 2000-wide line gives
		// 289.
		int length = getParent().getSize().width;

		Insets padding = getParent().getInsets();
		length -= (padding.left + padding.right);
		length = Math.min(length - 1, componentSize.width - 1);

		if (SystemInfo.macOsX) {
			g.setColor(SystemInfo.darkGray);
			g.fillRect(0, 0, length, thickness);
		} else {
			g.setColor(Color.lightGray);
			g.draw3DRect(0, 0, length, 3 + thickness, true);
		}
	}

	public void update(Graphics g) {
		paint(g);
	}

	public Dimension getPreferredSize() {
		return size;
	}
}
