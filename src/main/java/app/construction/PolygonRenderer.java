package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

/**
 * Row of the text view for a polygon; its icon is a small filled triangle with a black outline.
 */
public class PolygonRenderer extends IconTextRow {

    public PolygonRenderer(PGElement element, ViewPort canvas) {
        super(element, canvas);
    }

    public void drawIcon(Graphics2D g, int x, int y) {
        int[] xs = {x - 6, x + 6, x + 1};
        int[] ys = {y + 4, y + 3, y - 5};
        g.setColor(getFillColor());
        g.fillPolygon(xs, ys, 3);
        g.setColor(canvas.viewSet.getBlackColor());
        g.drawPolygon(xs, ys, 3);
    }
}
