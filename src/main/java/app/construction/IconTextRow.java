package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics2D;

/**
 * A row of the text view with a small icon before its label; subclasses draw the icon.
 */
public abstract class IconTextRow extends AbstractTextRow {
    public int iconX;
    public int iconY;

    public IconTextRow(PGElement element, ViewPort canvas) {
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
        drawIcon(g, iconX + offsetX, iconY + offsetY);
    }

    /** Draws the icon centred at (x, y). */
    public abstract void drawIcon(Graphics2D g, int x, int y);
}
