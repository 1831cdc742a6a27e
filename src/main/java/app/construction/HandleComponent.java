/*
 * An AWT component that paints nothing and reports the public size field, 7 by 7 pixels unless
 * changed, as its preferred size.
 */
package app.construction;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class HandleComponent extends Component implements PaintTarget {
	public Dimension size = new Dimension(7,7);
	
	public void paint(Graphics g) {}
	public void update(Graphics g) {}
	public Dimension getPreferredSize() { return size; }
}
