package app.construction;

import java.awt.Graphics2D;

/**
 * Something a mode or a hint paints into a port besides the elements, such as a preview, a
 * cursor or a highlight. A port keeps its layers in a list (addLayer, removeLayer) and calls
 * drawBackground before it paints the elements and draw after them.
 */
public interface Layer {

    /**
     * Paints on top of the elements of the port.
     */
    void draw(Graphics2D g, ViewPort view);

    /**
     * Paints beneath the elements of the port.
     */
    void drawBackground(Graphics2D g, ViewPort view);
}
