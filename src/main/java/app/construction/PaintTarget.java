package app.construction;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Rendering target abstraction.
 *
 * <p>This interface mirrors a subset of the {@link java.awt.Component}
 * API: repainting, focus, preferred size and painting.</p>
 */
public interface PaintTarget {

    /**
     * Request that the target be repainted.
     */
    void repaint();

    /**
     * Ask for keyboard focus.
     */
    void requestFocus();

    /**
     * Return the preferred size of the rendering area.
     */
    Dimension getPreferredSize();

    /**
     * Paint onto the supplied graphics context.
     *
     * @param g graphics context to draw into
     */
    void paint(Graphics g);
}
