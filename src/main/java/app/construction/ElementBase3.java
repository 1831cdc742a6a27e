package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * View of a multiple-transformation element (PGMElement): the element owns the images it made,
 * which are not in the construction, so this view keeps one view of the port for each image and
 * builds, paints and hit-tests them as its parts.
 */
public class ElementBase3 extends ElementView {

    private ElementView[] parts = new ElementView[0];

    public ElementBase3(PGElement element, ViewPort canvas) {
        super(element, canvas);
    }

    public int getZOrder() {
        return 1;
    }

    /**
     * Makes a view for every image that has none yet (or a new one when the image changed) and
     * builds all of them.
     */
    public void buildShape() {
        PGMElement m = (PGMElement) element;
        enabled = m.visible && (m.selectable || canvas.dirty);
        int n = m.elements == null ? 0 : Math.min(m.elementCount, m.elements.length);
        if (parts.length != n) {
            ElementView[] grown = new ElementView[n];
            System.arraycopy(parts, 0, grown, 0, Math.min(n, parts.length));
            parts = grown;
        }
        for (int i = 0; i < n; i++) {
            PGElement image = m.elements[i];
            if (image == null) {
                parts[i] = null;
                continue;
            }
            if (parts[i] == null || parts[i].element != image) {
                parts[i] = canvas.getGraphicFor(image);
                if (parts[i] != null) {
                    parts[i].weedOut = true;
                    parts[i].afterUpdate();
                }
            }
            if (parts[i] != null) {
                parts[i].buildShape();
            }
        }
    }

    public void paint(Graphics2D g) {
        if (!enabled) {
            return;
        }
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                parts[i].paint(g);
            }
        }
    }

    public void paintOverlay(Graphics g) {
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                parts[i].paintOverlay(g);
            }
        }
    }

    public boolean hitTest(int x, int y) {
        if (!enabled) {
            return false;
        }
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null && parts[i].hitTest(x, y)) {
                return true;
            }
        }
        return false;
    }
}
