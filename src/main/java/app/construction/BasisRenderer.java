package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

/**
 * Row of the text view for a basis (a frame of reference); its icon is the two arrows of the axes.
 */
public class BasisRenderer extends IconTextRow {

    public BasisRenderer(PGElement element, ViewPort canvas) {
        super(element, canvas);
    }

    public void drawIcon(Graphics2D g, int x, int y) {
        g.setColor(canvas.viewSet.getBlackColor());
        g.drawLine(x - 5, y + 5, x + 6, y + 5);
        g.drawLine(x + 6, y + 5, x + 3, y + 3);
        g.drawLine(x + 6, y + 5, x + 3, y + 7);
        g.drawLine(x - 5, y + 5, x - 5, y - 6);
        g.drawLine(x - 5, y - 6, x - 7, y - 3);
        g.drawLine(x - 5, y - 6, x - 3, y - 3);
    }
}
