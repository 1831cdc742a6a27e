/*
 * Draws a text row with a small angle symbol beside its label. buildShape takes the row layout
 * from the superclass and then places the symbol, and paint draws the row first and the symbol
 * over it.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics2D;

public class AngleMarkElement extends AbstractTextRow {
  public int markX, markY;

  public AngleMarkElement(PGElement b, ViewPort c) {
    super(b, c);
  }

  public void buildShape() {
    super.buildShape();
    // The symbol sits 5 px left of the label indent and half a text ascent above the row baseline,
    // so it is roughly centred on the text height.
    markX = labelIndent - 5;
    markY = rowY - TextPort.ascent / 2;
  }

  public void paint(Graphics2D g) {
    super.paint(g);
    g.setColor(getFillColor());
    g.fillArc(markX + offsetX - 8, markY + offsetY - 8, 16, 16, 0, 30);
    g.fillArc(markX + offsetX - 8, markY + offsetY - 8, 16, 16, 0, -30);
    g.setColor(canvas.viewSet.getBlackColor());
    g.drawLine(markX + offsetX, markY + offsetY, markX + offsetX + 10, markY
        + offsetY + 4);
    g.drawLine(markX + offsetX, markY + offsetY, markX + offsetX + 10, markY
        + offsetY - 4);
    g.setColor(getFillColor());
    g.drawArc(markX + offsetX - 8, markY + offsetY - 8, 16, 16, 0, 50);
    g.drawArc(markX + offsetX - 8, markY + offsetY - 8, 16, 16, 0, -50);
  }
}
