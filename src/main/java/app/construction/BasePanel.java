package app.construction;

import java.awt.Graphics;

/**
 * Heavyweight AWT panel underneath Toolbar2. A subclass that paints its own background calls
 * paintContents to let the children draw on top.
 */
public class BasePanel extends java.awt.Panel {

    /**
     * Paints the lightweight children through the plain container painting.
     */
    public void paintContents(Graphics g) {
        super.paint(g);
    }
}
