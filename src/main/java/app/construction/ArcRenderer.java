package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

/**
 * Row of the text view for an arc; its icon is a quarter circle in the element's colour.
 */
public class ArcRenderer extends IconTextRow {

    public ArcRenderer(PGElement element, ViewPort canvas) {
        super(element, canvas);
    }

    public void drawIcon(Graphics2D g, int x, int y) {
        g.setColor(getFillColor());
        g.drawArc(x - 6, y - 4, 12, 12, 0, 180);
    }
}
