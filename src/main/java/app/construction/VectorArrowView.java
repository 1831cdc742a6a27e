package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * View of a vector arrow that is not drawn as an arc: the straight segment from its anchor to
 * its tip, with arrow heads as its arrow style asks (mode 1 at the tip, 2 at the anchor, 3 at
 * both; the head length is the position along the segment in percent).
 */
public class VectorArrowView extends ElementView {

    private final VectorArrow arrow;
    private final DoublePoint start = new DoublePoint();
    private final DoublePoint end = new DoublePoint();
    private final DoublePoint head = new DoublePoint();
    private final DoublePoint back = new DoublePoint();

    public VectorArrowView(PGElement element, ViewPort canvas) {
        super(element, canvas);
        arrow = (VectorArrow) element;
    }

    public int getZOrder() {
        return 1;
    }

    public ColorTable getFontContext() {
        return canvas.secondaryCamera;
    }

    public void buildShape() {
        enabled = element.visible && (element.selectable || canvas.dirty)
                && arrow.anchor != null && arrow.tip != null;
        if (enabled) {
            enabled = canvas.persistence.applyDrag(arrow.anchor, start)
                    & canvas.persistence.applyDrag(arrow.tip, end);
        }
    }

    public void paint(Graphics2D g) {
        if (!enabled || !(isSelected() || isBeyondLimit())) {
            return;
        }
        Attribute style = getStyle();
        int width = Math.max(1, style.lineSize);
        if (isSelectionShown()) {
            g.setColor(getSelectionColor());
            Painter.drawPlainLine(g, start, end, width, style.isDashed());
        }
        Color c = getFillColor();
        g.setColor(c);
        Painter.drawSegment(g, start, end, width, style.isDashed(), false);
        ArrowStyle heads = arrow.getArrowType();
        if (heads == null || heads.getMode() == 0) {
            return;
        }
        double f = heads.getHeadLength() / 100.0;
        int mode = heads.getMode();
        if (mode == 1 || mode == 3) {
            place(f, head);
            place(f - 0.01, back);
            ArrowHeads.draw(g, head, back, 1, c, this);
        }
        if (mode == 2 || mode == 3) {
            place(1 - f, head);
            place(1 - f + 0.01, back);
            ArrowHeads.draw(g, head, back, 1, c, this);
        }
    }

    /** The screen point at fraction t from the anchor to the tip. */
    private void place(double t, DoublePoint p) {
        p.setLocation(start.getX() + t * (end.getX() - start.getX()),
                start.getY() + t * (end.getY() - start.getY()));
    }

    /**
     * Hit within 5 pixels of the segment.
     */
    public boolean hitTest(int x, int y) {
        if (!enabled || getStyle().visibility <= canvas.step) {
            return false;
        }
        double dx = end.getX() - start.getX();
        double dy = end.getY() - start.getY();
        double len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : ((x - start.getX()) * dx + (y - start.getY()) * dy) / len2;
        t = Math.max(0, Math.min(1, t));
        double px = start.getX() + t * dx - x;
        double py = start.getY() + t * dy - y;
        return px * px + py * py <= 25;
    }
}
