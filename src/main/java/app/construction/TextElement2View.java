package app.construction;

import de.telnetec.algorithms.EditableText;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * View of an editable text: the text in an input box of the text's maximum width, with the
 * insertion mark at its selection start while the text is selected. Text beyond the box is cut
 * off.
 */
public class TextElement2View extends TextLabelElement {

    private int boxWidth;

    public TextElement2View(PGElement element, ViewPort canvas) {
        super(element, canvas);
    }

    public void buildShape() {
        super.buildShape();
        boxWidth = labelWidth + 6;
        if (element.construction instanceof EditableText) {
            boxWidth = Math.max(boxWidth, Math.min(((EditableText) element.construction).getMaxWidth(), 2000));
        }
    }

    public void paint(Graphics2D g) {
        if (!enabled) {
            return;
        }
        int top = labelY - Fonts.labelMetrics.getAscent() - 2;
        int height = Fonts.labelMetrics.getAscent() + Fonts.labelMetrics.getDescent() + 4;
        g.setColor(canvas.viewSet.getBackground());
        g.fillRect(labelX - 3, top, boxWidth, height);
        g.setColor(isSelected() ? getSelectionColor() : canvas.viewSet.getBlackColor());
        g.drawRect(labelX - 3, top, boxWidth, height);
        Shape clip = g.getClip();
        g.clipRect(labelX - 2, top + 1, boxWidth - 1, height - 1);
        super.paint(g);
        if (isSelected() && element.construction instanceof EditableText) {
            EditableText text = (EditableText) element.construction;
            String s = ((TextElement) element).label;
            int at = Math.max(0, Math.min(text.selectionStart, s.length()));
            int x = labelX + Fonts.labelMetrics.stringWidth(s.substring(0, at));
            g.setColor(canvas.viewSet.getBlackColor());
            g.drawLine(x, top + 2, x, top + height - 2);
        }
        g.setClip(clip);
    }
}
