package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics2D;

/**
 * Row of the text view for a locus; its icon is a small wave in the element's colour.
 */
public class LineRenderer extends AbstractTextRow {
    public int iconX;
    public int iconY;

    public LineRenderer(PGElement element, ViewPort canvas) {
        super(element, canvas);
    }

    /**
     * The icon is centred 6 px left of the label indent, half an ascent above the text row.
     */
    public void buildShape() {
        super.buildShape();
        iconX = labelIndent - 6;
        iconY = rowY - TextPort.ascent / 2;
    }

    public void paint(Graphics2D g) {
        super.paint(g);
        int x = iconX + offsetX;
        int y = iconY + offsetY;
        g.setColor(getFillColor());
        int[] xs = {x - 6, x - 3, x, x + 3, x + 6};
        int[] ys = {y + 2, y - 3, y, y + 3, y - 2};
        g.drawPolyline(xs, ys, 5);
    }
}
