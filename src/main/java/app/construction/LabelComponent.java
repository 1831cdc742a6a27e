/*
 * A lightweight AWT label that measures its text with plain or bold font metrics, caches the
 * preferred size and baseline offset, and paints the string there. Changing the text or the weight
 * measures again and asks the parent container to lay out anew.
 */
package app.construction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

public class LabelComponent extends Component implements Drawable {

	public Dimension size = new Dimension();
	public Point offset = new Point();
	public String text;
	
	private boolean backgroundSet;
	
	public boolean bold=false;
		
	public LabelComponent(String text) {
		setText(text);
	}
	
	public void setText(String t) {
		text = t;
		updateSize();
	}

	public final int padding = 2;
	
	private void updateSize() {
		// With null text the previous size and offset stay. Otherwise the width is the string
		// width plus padding on both sides, and the baseline sits max ascent plus padding below
		// the top; a 40-pixel string gives width 44.
		if (text == null)
			return;

		FontMetrics fontMetrics = bold
				? Fonts.boldMetrics
				: Fonts.metrics;

		size.width = fontMetrics.stringWidth(text) + 2 * padding;
		size.height = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent()
				+ 2 * padding;

		offset.x = padding;
		offset.y = fontMetrics.getMaxAscent() + padding;
		
		invalidate();
		Container parent = getParent();
		if (parent != null)
			parent.validate();
	}

	public Dimension getPreferredSize() {
		return size;
	}

	/**
	  * This Component does not paint its background unless a color
	  * has been set explicitly.
	 */
	public void setBackground(Color bg) {
		backgroundSet = true;
		super.setBackground(bg);
	}
	
	public void paint(Graphics g) {
		if(backgroundSet) {
		Dimension size = getSize();
		g.setColor(getBackground());
		g.fillRect(0, 0, size.width, size.height);
		}
		g.setColor(getForeground());
		g.setFont(!bold ? Fonts.defaultFont : Fonts.bold);
				g.drawString(text, offset.x, offset.y);
	}
	
	
	/**
	 * The size is measured anew in the new weight, so a bold text is not cut off.
	 */
	public void setHighlighted(boolean b) {
		bold = b;
		updateSize();
	}

	public void setObserver(Handler listener) {
		
	}
	
	
	public void setValue(Object newValue) {
		// Null becomes an empty string rather than keeping the old text.
		if(newValue == null)
			setText("");
		else
			setText(newValue.toString());
	}
	
	
	
}
