package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

/**
 * Row of the text view for a line or segment; its icon is a short slanted stroke in the element's colour.
 */
public class ConstructionRenderer extends IconTextRow {

    public ConstructionRenderer(PGElement element, ViewPort canvas) {
        super(element, canvas);
    }

    public void drawIcon(Graphics2D g, int x, int y) {
        g.setColor(getFillColor());
        g.drawLine(x - 6, y + 4, x + 6, y - 4);
        g.drawLine(x - 6, y + 5, x + 6, y - 3);
    }
}
