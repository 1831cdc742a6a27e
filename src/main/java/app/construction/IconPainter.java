/*
 * Callback that paints with a Graphics at position x, y for a given ViewPort.
 */
package app.construction;

import java.awt.Graphics;

public interface IconPainter {

    public void paint(Graphics g, int x, int y, ViewPort canvas);

}
