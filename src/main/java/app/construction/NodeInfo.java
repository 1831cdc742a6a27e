package app.construction;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * How a node of a tool tree is drawn in the round menu when it does not simply show its name: an
 * icon of its own, or a label of its own (for example the letters of a QuikWriting group spread
 * along their wedge).
 */
public interface NodeInfo {

    /** The size the node needs, or null for the default. */
    Dimension getSize();

    boolean hasIcon();

    /** Paints the icon of the node in slot index of the menu level figure. */
    void paintIcon(ViewPort view, Graphics g, int figure, int index);

    /**
     * Draws the label around the menu centre (origx, origy): x is the angle of the label's
     * middle in degrees (counterclockwise from the right), y its distance from the centre and
     * currentDistance the angle the label may take up.
     */
    void drawLabel(Graphics g, double x, int y, double currentDistance, int origx, int origy);
}
