/*
 * Screen view of a text element that draws its label string. The constructor places bounds at the
 * label point. buildShape refreshes the superclass shape, updates the text object's display, and
 * caches the label's position and pixel width in the label font. paint draws the text in the
 * selection or fill color, then leaves the stroke color and default font set. hitTest combines the
 * label box with a visibility threshold taken from the port's step.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public class TextLabelElement extends DockableView {
    public int labelX, labelY, labelWidth;

    public TextLabelElement(PGElement ele, ViewPort world) {
        super(ele, world);
        world.persistence.applyDrag(((TextElement) element).labelPoint, bounds);
    }

    public void buildShape() {
        super.buildShape();
        ((TextObject) element.construction).updateDisplay(canvas.cursorHandler);
        labelX = (int) bounds.getX();
        labelY = (int) bounds.getY();
        labelWidth = Fonts.labelMetrics.stringWidth(((TextElement) element).label);
    }

    public void paint(Graphics2D g) {
        TextElement te = (TextElement) element;
        if (enabled) {
            g.setFont(Fonts.labelFont);
            g.setColor(
                isSelected() ? getSelectionColor() : getFillColor());
            g.drawString(te.label, labelX, labelY);
            g.setColor(getStrokeColor());
            g.setFont(Fonts.defaultFont);
        }
    }

    /**
     * Horizontal test: the offset from the label origin must be below labelWidth + 3 and share the
     * sign of labelWidth, or be zero. For example, width 40 at origin x 100 accepts x from 100 to
     * 142. Vertically, y may lie up to descent + 3 below the origin and ascent + 3 above it.
     */
    public boolean hitLabel(int x, int y, boolean b) {
        if (Math.abs(x - bounds.getX())
            < Math.abs(labelWidth + 3)
            && (x - bounds.getX()) * labelWidth >= 0) {
            return y - bounds.getY() - 3 < Fonts.descent && bounds.getY() - y - 3 < Fonts.ascent;
        }
        return false;
    }

    public boolean hitTest(int x, int y) {
        return hitLabel(x, y, true) && element.appearance.visibility > ((ViewPort) canvas).step;
    }

    /**
     * Returns the cached label width, so it is current only after buildShape.
     */
    public int computeHeight() {
        return labelWidth;
    }
}
