package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics2D;

/**
 * Row of the text view for an arc; its icon is a quarter circle in the element's colour.
 */
public class ArcRenderer extends AbstractTextRow {
    public int iconX;
    public int iconY;

    public ArcRenderer(PGElement element, ViewPort canvas) {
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
        g.drawArc(x - 6, y - 4, 12, 12, 0, 180);
    }
}
