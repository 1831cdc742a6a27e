package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

/**
 * Row of the text view for a locus; its icon is a small wave in the element's colour.
 */
public class LineRenderer extends IconTextRow {

    public LineRenderer(PGElement element, ViewPort canvas) {
        super(element, canvas);
    }

    public void drawIcon(Graphics2D g, int x, int y) {
        g.setColor(getFillColor());
        int[] xs = {x - 6, x - 3, x, x + 3, x + 6};
        int[] ys = {y + 2, y - 3, y, y + 3, y - 2};
        g.drawPolyline(xs, ys, 5);
    }
}
