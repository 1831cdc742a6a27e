/*
 * A text row view that also draws a small ruler mark beside its text: a 12-pixel horizontal line,
 * ticks at both ends, and short ticks every 3 pixels between them. buildShape sets the mark's
 * position after the superclass builds the row, and paint adds the current offset, so the mark
 * moves with the text.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics2D;

public class RulerLabel extends AbstractTextRow {
    public int labelX;
    public int labelY;

    public RulerLabel(PGElement element, ViewPort canvas) {
        super(element, canvas);
    }

    public void buildShape() {
        super.buildShape();
        // The mark starts 6 pixels left of the text indent, so its 12 pixels end 6 pixels to the
        // right of it; it sits half the text ascent above rowY.
        labelX = labelIndent - 6;
        labelY = rowY - TextPort.ascent / 2;
    }

    public void paint(Graphics2D graphics) {
        super.paint(graphics);
        graphics.setColor(canvas.viewSet.getBlackColor());
        // End ticks reach 2 pixels above and below the line; the inner ticks at 3, 6 and 9 reach 1
        // pixel.
        graphics.drawLine(labelX + offsetX, labelY + offsetY, labelX + offsetX + 12, labelY + offsetY);
        graphics.drawLine(labelX + offsetX, labelY + offsetY - 2, labelX + offsetX, labelY + offsetY + 2);
        graphics.drawLine(labelX + offsetX + 12, labelY + offsetY - 2, labelX + offsetX + 12, labelY + offsetY + 2);
        graphics.drawLine(labelX + offsetX + 3, labelY + offsetY - 1, labelX + offsetX + 3, labelY + offsetY + 1);
        graphics.drawLine(labelX + offsetX + 6, labelY + offsetY - 1, labelX + offsetX + 6, labelY + offsetY + 1);
        graphics.drawLine(labelX + offsetX + 9, labelY + offsetY - 1, labelX + offsetX + 9, labelY + offsetY + 1);
    }
}
