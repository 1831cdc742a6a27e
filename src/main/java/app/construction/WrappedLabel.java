/*
 * Wraps a text into lines that fit a fixed width and paints them with a chosen horizontal and
 * vertical alignment. setText does the wrapping and sets the height, and paint only positions the
 * lines already stored.
 */
package app.construction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.StringTokenizer;
import java.util.Vector;

public class WrappedLabel extends Component implements Displayable {

	public Dimension size;
	public String text;
	public Vector lines;
	public int lineCount;

	public FontMetrics metrics;
	public int lineHeight;

	private Insets padding = new Insets(10, 10, 10, 10);

	public WrappedLabel(String text) {
		// The width defaults to 560 pixels and drops to 80% of the screen on narrower screens; for
		// example, a 500-pixel screen gives a width of 400.
		int width = 560;
		int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
		if (width > screenWidth)
			width = screenWidth * 8 / 10;

		size = new Dimension(width, 120);
		setText(text);

		setBackground(new Color(192, 192, 192));
		setForeground(Color.black);
	}

	public Insets getPadding() {
		return this.padding;
	}

	public int alignX = 0, alignY = 0;

	public void setText(String text) {
		this.text = text;

		Dimension d = size.getSize();
		d.width -= getPadding().left + getPadding().right;
		metrics = Fonts.metrics;

		// With delimiters returned as tokens, spaces, "|" and newlines come back on their own; "|"
		// or a newline closes the current line, or adds an empty line if no line is open.
		StringTokenizer tokenizer = new StringTokenizer(this.text, " |"
				+ Widgets.NEWLINE, true);

		lines = new Vector(5);
		StringBuffer line = null;

		while (tokenizer.hasMoreTokens()) {

			String token = tokenizer.nextToken();
			if (token.equals("|") || token.equals(Widgets.NEWLINE)) {
				if (line != null) {
					lines.addElement(line.toString());
				} else {
					lines.addElement("");
				}
				line = null;
			} else if (!token.equals(" ")) {
				// A word joins the current line only if the line, a space and the word still fit
				// within the padded width. Otherwise the current line is stored and a new one
				// starts, so an overlong word gets a line of its own.
				if (line != null
						&& metrics.stringWidth(line.toString() + " " + token) <= d.width)
					line.append(" ");
				else {
					if (line != null)
						lines.addElement(line.toString());

					line = new StringBuffer(80);
				}
				line.append(token);
			}
		}

		if (line != null)
			lines.addElement(line.toString());

		lineCount = lines.size();

		lineHeight = metrics.getAscent() + metrics.getDescent() + 4;

		// The height allows for one extra line and is rounded up to a multiple of 4; for example,
		// lineHeight 17 with 2 lines gives (51+3)/4*4 = 52.
		size.height = (lineHeight * (lineCount + 1) + 3) / 4 * 4;
	}

	public Dimension getPreferredSize() {
		return size;
	}

	public Dimension getMinimumSize() {
		return size;
	}

	public Dimension getMaximumSize() {
		return size;
	}

	public void paint(Graphics g) {

		g.setFont(Settings.getFont("cinderella.dialog.font"));
		g.setColor(Color.black);
		for (int i = 0; i < lineCount; i++) {
			String line = (String) lines.elementAt(i);
			int lineWidth = metrics.stringWidth(line);

			int y = 0;
			// alignY 0 puts the first baseline below the top padding, 1 centres the block, and 2
			// ends the last line above the bottom padding; any other value acts as 0.
			switch (alignY) {
			default:
			case 0:
				y = getPadding().top + metrics.getAscent();
				break;
			case 1:
				y = (size.height - lineCount * lineHeight) / 2 - 2
						- metrics.getDescent();
				break;
			case 2:
				y = size.height - getPadding().bottom - metrics.getDescent()
						- (lineCount - 1) * lineHeight;
			}

			y += i * lineHeight;
			int x = 0;
			// alignX 1 centres and 2 right-aligns within the full width, and the left padding is
			// added to every x afterwards.
			switch (alignX) {
			default:
				// i.e. 0:
				x = 0;
				break;
			case 1:
				x = (size.width - lineWidth) / 2;
				break;
			case 2:
				x = size.width - lineWidth;
				break;
			}
			g.drawString(line, x + getPadding().left, y);
		}
	}

	public void update(Graphics g) {
		// On macOS, paint is called directly instead of going through Component.update.
		if (SystemInfo.macOsX) {
			paint(g);
		} else {
			super.update(g);
		}
	}
}
