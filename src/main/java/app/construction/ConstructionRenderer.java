package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics2D;

/**
 * Row of the text view for a line or segment; its icon is a short slanted stroke in the element's colour.
 */
public class ConstructionRenderer extends AbstractTextRow {
    public int iconX;
    public int iconY;

    public ConstructionRenderer(PGElement element, ViewPort canvas) {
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
        g.drawLine(x - 6, y + 4, x + 6, y - 4);
        g.drawLine(x - 6, y + 5, x + 6, y - 3);
    }
}
