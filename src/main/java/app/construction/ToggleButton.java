/*
 * A button that also implements MovablePoint, yet every movement method is empty and accepts
 * refuses every algorithm. updateState shows the boolean value of the parent's first child in the
 * indicator, or shows it inactive when there is no parent. reset empties the outputs array, and
 * the next createElements call fills it with one fresh Point2.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;

public class ToggleButton extends ButtonBase implements MovablePoint {

    public Item parent;

    public void setParent(Item parent) {
        this.parent = parent;
    }

    public void updateState() {
        if (parent != null) {
            // Requires the parent's first child to be a PropertyNode whose value converts to
            // boolean; an empty children list throws.
            boolean active = ((PropertyNode) parent.children.elementAt(0)).getValue().asBoolean();
            indicator.setActive(active);
        } else {
            indicator.setActive(false);
        }
    }

    public void drawIcon(Graphics g, int ax, int ay, ViewPort canvas) {
        int x = ax - 3;
        int y = ay;
        // After the 3-pixel shift, for ax 10 the shaft runs from 34 to 45 at ay + 15. Two strokes
        // from the tip at 44 back to 39, three pixels above and below, form the arrowhead.
        g.drawLine(x + 27, y + 15, x + 38, y + 15);
        g.drawLine(x + 37, y + 15, x + 32, y + 12);
        g.drawLine(x + 37, y + 15, x + 32, y + 18);
    }

    public void setElements(PGElement elements[]) {
        // Cloning keeps later changes to the caller's array from altering outputs; the clone is
        // shallow, so the elements themselves are shared.
        this.outputs = (PGElement[]) elements.clone();
    }

    /**
     * A button read from a file (("E"):=app.construction.ToggleButton();) was given no elements:
     * it makes one point that stands for it, so that the file can name the button (an export's
     * connect("E")). The point has no place; the button shows its state in its indicator.
     */
    public PGElement[] createElements() {
        if (outputs == null || outputs.length == 0) {
            setElements(new PGElement[] {new Point2()});
            outputs[0].construction = this;
        }
        return outputs;
    }

    public void reset(ElementSet dat) {
        setElements(new PGElement[0]);
    }

    public void drawHighlighted(Graphics g, int x, int y, ViewPort canvas) {
        g.setColor(canvas.viewSet.blendSelectionToBackground(0.8));
        g.getFont();
        g.setFont(Fonts.smallFont);

        drawIcon(g, x, y, canvas);
        if (indicator.highlighted) {
            g.setColor(java.awt.Color.yellow);
        } else {
            g.setColor(canvas.viewSet.blendBlackToBackground(0.1));
        }
        // The 6 by 6 lamp spans y + 12 to y + 18, centred on the arrow's shaft line at y + 15, and
        // is filled first so that the outline drawn next stays on top.
        g.fillOval(x + 41, y + 12, 6, 6);
        g.setColor(canvas.viewSet.getBlackColor());
        g.drawOval(x + 41, y + 12, 6, 6);
    }

    public boolean accepts(Algorithm algo) {
        return false;
    }

    public void setPosition(PGElement toIgnore, Vec pos) {
    }

    public void setValue(Complex v) {
    }

    public void resetPosition() {
    }

    public void commitMove() {
    }

    public void refresh() {
    }

}
