package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics2D;

/**
 * Row of the text view for a polygon; its icon is a small filled triangle with a black outline.
 */
public class PolygonRenderer extends AbstractTextRow {
    public int iconX;
    public int iconY;

    public PolygonRenderer(PGElement element, ViewPort canvas) {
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
        int[] xs = {x - 6, x + 6, x + 1};
        int[] ys = {y + 4, y + 3, y - 5};
        g.setColor(getFillColor());
        g.fillPolygon(xs, ys, 3);
        g.setColor(canvas.viewSet.getBlackColor());
        g.drawPolygon(xs, ys, 3);
    }
}
