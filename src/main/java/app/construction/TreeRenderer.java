package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

/**
 * Row of the text view for a transformation tree; its icon is a stem that forks twice.
 */
public class TreeRenderer extends IconTextRow {

    public TreeRenderer(PGElement element, ViewPort canvas) {
        super(element, canvas);
    }

    public void drawIcon(Graphics2D g, int x, int y) {
        g.setColor(getFillColor());
        g.drawLine(x, y + 6, x, y);
        g.drawLine(x, y, x - 5, y - 5);
        g.drawLine(x, y, x + 5, y - 5);
        g.drawLine(x - 5, y - 5, x - 7, y - 6);
        g.drawLine(x + 5, y - 5, x + 7, y - 6);
    }
}
