/*
 * Renders an element like SegmentRenderer, but first marks the hit's first stroke point with a
 * small dot in the current color.
 */
package app.construction;

import java.awt.Color;
import java.awt.Graphics;

public class PointRenderer extends SegmentRenderer {
    public PointRenderer() {
    }

    public void drawElement(Graphics g, ViewPort pp,
        Hit hit) {
        if (hit.size()>0) {
            StrokePoint startsp = hit.first();
            // A 4 by 4 oval offset by 2 centers the dot on the point.
            g.fillOval(startsp.getPosX()-2,
                startsp.getPosY()-2,4,4);
        }
        super.drawElement(g,pp,hit);
    }

    private Color markerColor = new Color(200,70,70);

    /**
     * Ignores pre, so both states get markerColor.
     */
    public Color colorFor(boolean pre) {
        return markerColor;
    }

    /** Sets the color to use for drawing the point.
     */
    public void setMarkerColor(Color c) {
        markerColor = c;
    }

}
