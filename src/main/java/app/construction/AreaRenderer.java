package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics2D;

/**
 * Row of the text view for an area measure; its icon is a small filled square with a black outline.
 */
public class AreaRenderer extends AbstractTextRow {
    public int iconX;
    public int iconY;

    public AreaRenderer(PGElement element, ViewPort canvas) {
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
        g.fillRect(x - 5, y - 5, 10, 10);
        g.setColor(canvas.viewSet.getBlackColor());
        g.drawRect(x - 5, y - 5, 10, 10);
    }
}
