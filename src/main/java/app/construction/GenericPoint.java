/*
 * Renders a point element, which must be a FlatElement, as a filled dot into the snapshot, and
 * answers hit tests around its screen center. buildShape decides whether the point is enabled,
 * maps its coordinates to center through the canvas persistence and then redraws. paint and
 * hitTest both depend on enabled and center, so buildShape must run before them.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics2D;

public abstract class GenericPoint extends ElementView {
    private static final Logger log = Logger.getLogger("de.telnetec.ports.GenericPoint");
    /**
     * Screen position set by buildShape; getHandleAt also returns it as the drag handle.
     */
    public DoublePoint center = new DoublePoint();
    /**
     * Dot radius in pixels; redraw shrinks it for a ghost.
     */
    public int radius;
    private DoublePoint cachedCenter = new DoublePoint();

    public GenericPoint(PGElement element, ViewPort canvas) {
        super(element, canvas);
    }

    public boolean isAnimated() {
        return true;
    }

    public int getZOrder() {
        return 2;
    }

    public ColorTable getFontContext() {
        return this.canvas.primaryCamera;
    }

    public void redraw() {
        this.snapshot.swapBuffers();
        Color brush = getFillColor();
        Color pen = getStrokeColor();
        // Both colours are blended with the view background through blendWithAlpha before they are
        // used.
        Color fill = ColorUtil.blendWithAlpha(brush, this.canvas.viewSet.getBackground());
        Color stroke = ColorUtil.blendWithAlpha(pen, this.canvas.viewSet.getBackground());
        if (this.ghost) {
            // A ghost's radius is scaled by fadeFactor and held at 3 or more, for example 8 × 0.25
            // = 2 becomes 3. The result is stored back in the field, so repeated redraws keep
            // shrinking it until it reaches 3.
            this.radius = (int)(this.radius * this.fadeFactor);
            if (this.radius < 3) {
                this.radius = 3;
            }
        }

        this.snapshot.setFillColor(fill);
        this.snapshot.setStrokeColor(stroke);
        this.snapshot.setPointSize(this.radius);
        this.snapshot.setLineWidth(this.element.appearance.getLineSize());
        this.snapshot.fillPoint(((FlatElement)this.element).coordinates, this.element);
        if (isBeyondLimit()) {
            // Without a point border the stroke takes the fill colour, and the two colours are
            // swapped for this second draw.
            if (!this.element.getAppearance().hasPointBorder()) {
                stroke = fill;
            }
            this.snapshot.setFillColor(stroke);
            this.snapshot.setStrokeColor(fill);
            this.snapshot.setTransform(((FlatElement)this.element).coordinates);
            this.snapshot.drawPoint(((FlatElement)this.element).coordinates, this.element);
        }
    }

    public void buildShape() {
        FlatElement pg = (FlatElement)this.element;
        // Enabled only when the point is visible and either selectable or the canvas is dirty.
        this.enabled = (pg.visible && ((pg.selectable) || (this.canvas.dirty)));
        this.canvas.persistence.applyDrag(pg.coordinates, this.center);
        redraw();
    }

    /** A point that is not there (not selectable, as a meet that is not real) is not drawn. */
    public void paint(Graphics2D g) {
        if (this.enabled) {
            super.paint(g);
        }
    }

    public boolean hitTest(int x, int y) {
        return hitTestFlag(x, y, false);
    }

    public boolean hitTestFlag(int x, int y, boolean searchForFlag) {
        // The offsets from the truncated center are made absolute, so the hit area is a square.
        // With radius 5 a normal test accepts up to 10 pixels each way, and a flag search up to
        // 24.
        x -= (int)this.center.getX();
        y -= (int)this.center.getY();
        if (x < 0) {
            x = -x;
        }
        if (y < 0) {
            y = -y;
        }
        // A hit also needs a visibility above the view's step and an enabled renderer; the canvas
        // must be a ViewPort for the cast.
        boolean hit = (x < this.radius + (searchForFlag ? 20 : 6)) && (y < this.radius + (searchForFlag ? 20 : 6)) && (this.element.appearance.visibility > ((ViewPort)this.canvas).step) && (this.enabled);

        return hit;
    }

    public DoublePoint getHandleAt(int mouseX, int mouseY) {
        return this.center;
    }
}
