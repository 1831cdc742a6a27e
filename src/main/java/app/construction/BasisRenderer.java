package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics2D;

/**
 * Row of the text view for a basis (a frame of reference); its icon is the two arrows of the axes.
 */
public class BasisRenderer extends AbstractTextRow {
    public int iconX;
    public int iconY;

    public BasisRenderer(PGElement element, ViewPort canvas) {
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
        g.setColor(canvas.viewSet.getBlackColor());
        g.drawLine(x - 5, y + 5, x + 6, y + 5);
        g.drawLine(x + 6, y + 5, x + 3, y + 3);
        g.drawLine(x + 6, y + 5, x + 3, y + 7);
        g.drawLine(x - 5, y + 5, x - 5, y - 6);
        g.drawLine(x - 5, y - 6, x - 7, y - 3);
        g.drawLine(x - 5, y - 6, x - 3, y - 3);
    }
}
