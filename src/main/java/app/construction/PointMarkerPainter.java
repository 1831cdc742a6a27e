/*
 * Draws an oval marker beside an element's text row. buildShape fixes the oval's box from the
 * row's label indent and baseline, and paint draws the oval shifted by the current offset, adding
 * filled rings for point styles 2 and 3.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics2D;

public class PointMarkerPainter extends AbstractTextRow {

	public int ovalX, ovalY, ovalWidth,ovalHeight;

	public PointMarkerPainter(PGElement element, ViewPort canvas) {
		super(element, canvas);
	}
	
	public void buildShape() {
		super.buildShape();
		ElementData ed=(ElementData)this.element;
		int originX2=labelIndent;
		// The centre sits half an ascent above rowY. Circle-like elements get a 12 by 12 box and
		// others a 14 by 10 box, both centred there; e.g. an indent of 30 gives ovalX 24 for
		// circles and 23 otherwise.
		int originY2=rowY-TextPort.ascent/2;
		if (ed.isCircle || ed.hyperbolicCircle || ed.ellipticCircle) {
			ovalX = originX2 - 6;
			ovalY = originY2 - 6;
			ovalWidth = 12;
			ovalHeight = 12;
		}
		else {
			ovalX = originX2 - 7;
			ovalY = originY2 - 5;
			ovalWidth = 14;
			ovalHeight = 10;
		}
	}

	public void paint(Graphics2D g2) {
		super.paint(g2);
		g2.setColor(getFillColor());
		g2.drawOval(ovalX + offsetX, ovalY + offsetY, ovalWidth, ovalHeight);
		int style=element.appearance.pointStyle;
		// Style 2 fills an oval one pixel larger in the fill colour and one a pixel smaller in the
		// selection colour; style 3 does the same with two pixels.
		if (style==2) {
			g2.drawOval(ovalX + offsetX-1, ovalY + offsetY-1, ovalWidth+2, ovalHeight+2);
			g2.fillOval(ovalX + offsetX-1, ovalY + offsetY-1, ovalWidth+2, ovalHeight+2);
			g2.setColor(canvas.viewSet.getSelectionColor());
			g2.drawOval(ovalX + offsetX +1, ovalY + offsetY +1, ovalWidth-2, ovalHeight-2);
			g2.fillOval(ovalX + offsetX +1, ovalY + offsetY +1, ovalWidth-2, ovalHeight-2);			
		}
		if (style==3) {
			g2.drawOval(ovalX + offsetX-2, ovalY + offsetY-2, ovalWidth+4, ovalHeight+4);
			g2.fillOval(ovalX + offsetX-2, ovalY + offsetY-2, ovalWidth+4, ovalHeight+4);
			g2.setColor(canvas.viewSet.getSelectionColor());
			g2.drawOval(ovalX + offsetX +2, ovalY + offsetY +2, ovalWidth-4, ovalHeight-4);		
			g2.fillOval(ovalX + offsetX +2, ovalY + offsetY +2, ovalWidth-4, ovalHeight-4);			
		}
	}
}
