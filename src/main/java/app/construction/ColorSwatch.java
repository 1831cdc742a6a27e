/*
 * An AWT component that fills itself with one color inside a light gray double bevel and reports a
 * settable preferred size.
 */
package app.construction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class ColorSwatch extends Component implements Displayable {

	public Dimension size = new Dimension(30, 30);
	public Color color;

	public void setSizeAndColor(int width, int height, Color c) {
		size.width = width;
		size.height = height;
		color = c;
		// A null color falls back to red, so paint has a color to set after this call.
		if(color == null) color = Color.red;
	}

	public void setColor(Color c) {
		setSizeAndColor(size.width, size.height, c);
		repaint();
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		// The actual size from getSize is used here, not the preferred size field, and the fill is
		// inset by one pixel so the outer bevel frames it.
		Dimension size = getSize();
		int w = size.width;
		int h = size.height;

		g.setColor(color);
		g.fill3DRect(1, 1, w - 1, h - 1, true);
		
		g.setColor(Color.lightGray);
		g.draw3DRect(0, 0, w - 1, h - 1, true);
		g.draw3DRect(1, 1, w - 2, h - 2, false);
	}
	
	public Dimension getPreferredSize() {
		return size;
	}

}
