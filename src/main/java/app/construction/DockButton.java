package app.construction;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The button a port shows for a movable element, such as a transformation: a small labelled box
 * in the port's tool column. Its handle is a TextBox, the dockable the document's Tools strategy
 * places; the box is drawn at the handle's offset, in the element's colour, with the element's
 * name, or, where the element's algorithm draws its own button (GraphicsDrawable), as that 50 by
 * 30 button. A press on it hits the element; a click on a transformation's button applies it.
 */
public class DockButton extends ElementView {

    private static final int HEIGHT = 18;

    private final TextBox handle = new TextBox();

    private int x, y, width, height;

    public DockButton(PGElement e, ViewPort port) {
        super(e, port);
    }

    public AbstractDockablePG getHandle() {
        return handle;
    }

    public int getZOrder() {
        return 3;
    }

    public void buildShape() {
        x = (int) handle.offset.getX();
        y = (int) handle.offset.getY();
        String name = element.name == null ? "" : element.name;
        width = Fonts.metrics.stringWidth(name) + 12;
        height = HEIGHT;
        if (element.construction instanceof GraphicsDrawable) {
            width = 50;
            height = 30;
        }
        enabled = element.visible;
    }

    public void paint(Graphics2D g) {
        if (!enabled) {
            return;
        }
        Color face = isSelected() ? canvas.viewSet.getSelectionColor() : canvas.viewSet.getBackground();
        g.setColor(face);
        g.fillRect(x, y, width, height);
        if (element.construction instanceof GraphicsDrawable) {
            ((GraphicsDrawable) element.construction).drawOn(g, x, y, canvas);
            g.setColor(canvas.viewSet.getBlackColor());
            g.drawRect(x, y, width, height);
            return;
        }
        g.setColor(getFillColor());
        g.fillOval(x + 3, y + HEIGHT / 2 - 3, 6, 6);
        g.setColor(canvas.viewSet.getBlackColor());
        g.drawRect(x, y, width, HEIGHT);
        g.setFont(Fonts.defaultFont);
        g.drawString(element.name == null ? "" : element.name, x + 11, y + (HEIGHT + Fonts.ascent) / 2 - 1);
    }

    public boolean hitTest(int px, int py) {
        return enabled && px >= x && px <= x + width && py >= y && py <= y + height;
    }

    /**
     * The move mode asks each view under a click (Move.mouseMoved): a transformation's button
     * applies it to the selected elements, whose images join the construction.
     */
    public boolean handleClick(Document context, int mx, int my) {
        return element instanceof Transformation && ((Transformation) element).apply(context, mx, my);
    }
}
