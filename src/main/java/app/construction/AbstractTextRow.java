/*
 * Draws one construction element as a row of a text table, with a label, algorithm and coordinate
 * cell, each given its background and then its text. buildShape places the row by its index in the
 * canvas display list and fills the cell texts only while the row lies inside the scrolled window.
 * paint repeats that visibility test, builds the texts once a row scrolls in, and stores the
 * scroll offsets that hitTest then uses.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.awt.Graphics2D;

public abstract class AbstractTextRow extends ElementView {
	/**
	 * These placeholder texts stay on screen until buildShape finds that the element has a
	 * construction.
	 */
	public String labelTitle = "Label";
	public String coordTitle = "Coord";
	public String algorithmTitle = "Algorithm";
	public String incidencesTitle = "Incidences";
	public String elementTitle = "Element";
	public int labelIndent;
	public int rowY;
	public int offsetX;
	public int offsetY;

	public AbstractTextRow(PGElement elt, ViewPort canvas) {
		super(elt, canvas);
	}

	/**
	 * Becomes true only after buildShape ran while the row was both in the display list and
	 * visible. Until then paint draws nothing.
	 */
	private boolean inView;
	public void buildShape() {
		TextPort port = (TextPort)canvas;
		labelIndent = 10;
		int index = canvas.displayList.indexOf(this);
		inView = false;
		// Rows are one line apart and the first baseline sits one line down. With index 2 and a
		// line height of 16, rowY is 48. An element missing from the list gets index -1, which the
		// test below keeps out of view.
		rowY = index*TextPort.lineHeight+TextPort.lineHeight;
		if (index > -1 &&
			rowY + port.scrollTop > 0 &&
			rowY + port.scrollTop < port.getHeight()+TextPort.lineHeight) {
			inView = true;
			AttributeReader formatter = canvas.cursorHandler;
			if (element.construction != null) {
				labelTitle = element.getNameOrUnderscore();
				algorithmTitle = element.construction.getName() + "(" + element.construction.joinInputNames(formatter) + ")";
				coordTitle = element.getValueString(formatter);
				elementTitle = element.construction.toDescription(formatter);
			}
		}
	}

	public void paint(Graphics2D g) {
		TextPort port = (TextPort)canvas;
		this.offsetX = port.horizontalScroll;
		this.offsetY = port.scrollTop;
		boolean inView = rowY + port.scrollTop > 0 &&
 			rowY + port.scrollTop < port.getHeight()+TextPort.lineHeight;
		// A row that was off screen the last time buildShape ran gets its titles built here, once
		// it has scrolled in.
		if (!this.inView && inView) {
			buildShape();
		}
 		if (this.inView && inView) {
			Color fg, bg;
			if (isMarked()) {
				fg = canvas.viewSet.getSelectionColor();
				bg = canvas.viewSet.blendSelectionToBackground(0.1);
			} else {
				fg = canvas.viewSet.getBlackColor();
				bg = canvas.viewSet.getBackground();
			}
			g.setColor(bg);
			// Each cell starts one pixel right of its column edge and is one pixel narrower. It
			// spans from ascent above the baseline to descent below it.
			g.fillRect(port.labelColumn+1+offsetX, rowY+offsetY-TextPort.ascent,
						port.labelWidth-1, TextPort.descent + TextPort.ascent);
			g.setColor(fg);
			g.drawString(labelTitle, port.labelColumn+labelIndent+offsetX, rowY+offsetY);

			//algorithm
			g.setColor(bg);
			g.fillRect(port.algorithmColumn+1+offsetX, rowY+offsetY-TextPort.ascent,
			port.algorithmWidth-1, TextPort.descent+TextPort.ascent);
			g.setColor(fg);
			g.drawString(algorithmTitle, port.algorithmColumn+labelIndent+offsetX, rowY+offsetY);

			//coordinates
			g.setColor(bg);
			g.fillRect(port.coordColumn+1+offsetX, rowY+offsetY-TextPort.ascent,
				   port.coordWidth-1, TextPort.descent+TextPort.ascent);
			g.setColor(fg);
			g.drawString(coordTitle, port.coordColumn+labelIndent+offsetX, rowY+offsetY);

		}
	}

	public int getZOrder() { return 3; }

	public boolean hitTest(int x, int y) {
		// Matches any y strictly between ascent above and descent below the scrolled baseline,
		// using the offsets stored by the last paint. x is not tested, so a point anywhere across
		// the row counts.
		return (y-offsetY-rowY < TextPort.descent && rowY-y+offsetY < TextPort.ascent);
	}

	public Color getStrokeColor() {
	  boolean highlight = getStyle().colorIndex==0;
	  // Alpha is raised to at least 0.1 before the blend.
	  return canvas.viewSet.blendBlackToBackground(Math.max(getStyle().getAlpha(), 0.1));
	}

	public ColorTable getFontContext() { return canvas.secondaryCamera; }
	public Color getBaseColor() {
		Attribute attr = getStyle();
		return element.getFillColor(getFontContext(), attr);
	}
}
