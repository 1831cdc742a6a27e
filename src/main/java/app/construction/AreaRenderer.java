package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

/**
 * Row of the text view for an area measure; its icon is a small filled square with a black outline.
 */
public class AreaRenderer extends IconTextRow {

    public AreaRenderer(PGElement element, ViewPort canvas) {
        super(element, canvas);
    }

    public void drawIcon(Graphics2D g, int x, int y) {
        g.setColor(getFillColor());
        g.fillRect(x - 5, y - 5, 10, 10);
        g.setColor(canvas.viewSet.getBlackColor());
        g.drawRect(x - 5, y - 5, 10, 10);
    }
}
