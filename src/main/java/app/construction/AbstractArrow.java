package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.PopupMenu;
import java.util.Vector;

/**
 * Rendering helper for elements that are drawn as arrows.
 *
 * <p>It computes the endpoints of the arrow on screen, draws arrow heads,
 * the highlight and the label, and adds an entry to the popup menu.</p>
 */
public abstract class AbstractArrow extends ElementView {
    /** Screen coordinates of the two arrow endpoints. */
    public DoublePoint startPoint = new DoublePoint();
    public DoublePoint endPoint = new DoublePoint();
    /** Temporary point used while searching for minimum/maximum positions. */
    public DoublePoint tmpPoint = new DoublePoint();
    public int s;
    /** Whether neither endpoint lies at infinity. */
    public boolean valid = false;
    /** End of the highlight line and position of the label. */
    public DoublePoint labelPos;
    /** Start of the highlight line. */
    public DoublePoint anchorPoint;
    public int t;
    public ArrowStyle arrowData;
    /** The element's label placement: where along the line the label sits, and on which side. */
    public ElementState arrowSpec;
    /** Distance of the label from the line, in pixels: the label spec's margin plus the line size. */
    public int arrowSize;
    /** Which of the four placements around the line the label has, 0 to 3. */
    public int labelOffset;

    /**
     * Construct an arrow renderer for the given element.
     *
     * @param owner the geometric object to which the arrow belongs
     * @param view port that provides coordinate transformations etc
     */
    public AbstractArrow(PGElement owner, ViewPort view) {
        super(owner, view);
    }

    /**
     * Determine the two extreme elements that define the arrow endpoints
     * and store their coordinates.
     *
     * <p>The code searches among all drawable flat elements in the input
     * list and chooses the one with the smallest and the largest projection
     * onto the line direction.  If both are the same, nothing is updated.</p>
     */
    public void computeEndpoints() {

        Vec min = null, max = null;
        Vector inputs = element.inputList;

        // initial position taken from the last drawable vertex
        Object o;
        // Each match overwrites the last, so the final drawable flat input wins; with none, min
        // and max stay null and startPoint keeps its old value.
        for (int i = 0; i < inputs.size(); ++i) {
            o = inputs.elementAt(i);
            if (o instanceof FlatElement) {
                FlatElement tp = (FlatElement) o;
                if (!tp.isDrawable())
                    continue;
                Vec p = tp.coordinates;
                startPoint.setLocation(p.xr / p.zr, p.yr / p.zr);
                min = p;
                max = p;
            }
        }
        // b and e start at the same projection and widen only as smaller or larger values are
        // found.
        double b = projectOntoLine(startPoint);
        double e = b;

        for (int i = 0; i < inputs.size(); ++i) {
            o = inputs.elementAt(i);
            if (o instanceof FlatElement) {
                FlatElement tp = (FlatElement) o;
                if (!tp.isDrawable())
                    continue;
                Vec p = tp.coordinates;
                tmpPoint.setLocation(p.xr / p.zr, p.yr / p.zr);
                double v = projectOntoLine(tmpPoint);

                if (v < b) {
                    min = p;
                    b = v;
                } else if (v > e) {
                    max = p;
                    e = v;
                }
            }
        }

        // Reference comparison: with a single drawable input, or with all projections equal, min
        // and max are the same object and the endpoints stay as they were; two nulls also stop
        // here.
        if (min != max) {
            updateEndpoints(min, max);
        }
    }

    public Vec max = new Vec();
    public Vec min = new Vec();

    /**
     * Copy the endpoint vectors for later use.
     *
     * @param _min the lowest vertex
     * @param _max the highest vertex
     */
    public void storeEndpoints(Vec _min, Vec _max) {
        min.assign(_min);
        max.assign(_max);
    }

    /**
     * Record the endpoint coordinates and update visibility flags.
     *
     * @param _min lowest vertex
     * @param _max highest vertex
     */
    public void updateEndpoints(Vec _min, Vec _max) {
        // Both endpoints are converted to screen before the vectors are copied; arrowSpec is true
        // only if neither lies at infinity.
        canvas.persistence.applyDrag(_min, startPoint);
        canvas.persistence.applyDrag(_max, endPoint);

        storeEndpoints(_min, _max);

        valid = !_min.isAtInfinity() && !_max.isAtInfinity();
    }

    public int getZOrder() {
        return 1;
    }

    /**
     * Project a 2D screen point onto the direction of the underlying line.
     *
     * @param pp point in screen coordinates
     * @return signed projection value (bigger is further along the arrow)
     */
    public double projectOntoLine(DoublePoint pp) {
        double a, b;

        a = pp.getX();
        b = pp.getY();

        // Projects onto the direction (yr, -xr) of the line with coordinates (xr, yr, zr); for xr
        // 0 and yr 1 the value is just the x coordinate.
        return a * ((FlatElement) element).coordinates.yr - b * ((FlatElement) element).coordinates.xr;
    }

    /**
     * Same formula as above, for raw coordinates.
     */
    public double projectOntoLine(double a, double b) {
        return a * ((FlatElement) element).coordinates.yr - b * ((FlatElement) element).coordinates.xr;
    }

    public PopupMenu createPopupMenu(Document doc) {
        PopupMenu menu = super.createPopupMenu(doc);
        menu.add(new ElementMenuItem(element, doc));

        return menu;
    }

    /**
     * Draw the highlight line, if highlighted, and the element label.
     */
    public void paintOverlay(Graphics g) {
        // labelPos and anchorPoint must be set before painting; the label is drawn even when the element
        // is not highlighted.
        if (highlighted) {
            g.setColor(canvas.viewSet.blendBlackToBackground(0.3));
            // The oval's 4-pixel box starts 2 left and 2 up, which centers it on the anchor; the
            // line starts at that box corner.
            g.drawLine((int) anchorPoint.getX() - 2, (int) anchorPoint.getY() - 2, (int) labelPos.getX(), (int) labelPos.getY());
            g.drawOval((int) anchorPoint.getX() - 2, (int) anchorPoint.getY() - 2, 4, 4);
        }

        g.setColor(getStrokeColor());
        g.drawString(element.name, (int) labelPos.getX(), (int) labelPos.getY());

    }

    public ColorTable getFontContext() {
        return canvas.secondaryCamera;
    }

    public Color getDefaultColor() {
        Attribute as = getStyle();
        return element.getBorderColor(canvas.thirdCamera, as);
    }

    /**
     * Render the arrow heads if necessary.  The mode of the arrow style
     * determines at which end the heads are drawn; a degenerate arrow is
     * drawn as a small point.
     *
     * @param g graphics context
     * @param c color of the arrow heads
     */
    public void drawArrow(Graphics g, Color c) {
        // check if we should draw the arrow
        // at all
        ArrowStyle astyle = this.element.getArrowType();
        // A missing style or mode 0 draws nothing, not even the degenerate point.
        if (astyle == null || astyle.getMode() == 0) {
            return;
        }

        // determine the position along the arrow
        // where the head should be drawn
        double position = (astyle.getHeadLength() / 100. - .5)
                * (1 + 2 * (getStyle().overlap / 200.)) + 0.5;

        // position is (headLength/100 - 0.5) * (1 + size/100) + 0.5, so head length 50 gives 0.5
        // for any size, and 100 gives 1 with size 0 and 1.25 with size 100.
        int style = astyle.getMode();

        if (isDegenerate()) {
            g.setColor(c);
            drawPoint(canvas, g);
            return;
        }

        // Mode 1 or 3 puts a head near position, and mode 2 or 3 one near 1 - position; the second
        // point, 0.001 further along, gives the head its direction.
        if (style == 1 || style == 3) {
            placeArrow(position, tipPoint);
            placeArrow(position - 0.001, basePoint);
            ArrowHeads.draw(g, tipPoint, basePoint, 1, c,
                    this);
        }
        if (style == 2 || style == 3) {
            placeArrow(1 - position, tipPoint);
            placeArrow(1 - position + .001, basePoint);
            ArrowHeads.draw(g, tipPoint, basePoint, 1, c,
                    this);
        }
    }

    public Vec tmpVec = new Vec();
    public DoublePoint tipPoint = new DoublePoint();
    public DoublePoint basePoint = new DoublePoint();

    public boolean isDegenerate() {
        Vec pointa, pointb;
        pointa = ((ArrowSegment) element).pointA;
        pointb = ((ArrowSegment) element).pointB;
        pointa.normalize();
        pointb.normalize();
        // Degenerate when both endpoints coincide after normalize.
        return pointa.equalTo(pointb);
    }

    public void drawPoint(ViewPort ctrl, Graphics g) {
        Vec pointa;
        pointa = ((ArrowSegment) element).pointA;

        DoublePoint p = new DoublePoint();
        ctrl.persistence.applyDrag(pointa, p);
        // A 2x2 oval centered on the start point.
        g.drawOval((int) p.getX() - 1, (int) p.getY() - 1, 2, 2);
    }

    /**
     * Return a point on the arrow at a given position
     * 
     * @param t
     *            = 0 on the start vertex, = 1 on the end vertex
     * @param p
     *            receives the screen location of the point
     */
    public void placeArrow(double t, DoublePoint p) {
        final Vec pointa, pointb, c;
        pointa = ((ArrowSegment) element).pointA;
        pointb = ((ArrowSegment) element).pointB;
        c = ((ArrowSegment) element).controlPoint;
        // Weights 1 - t and t: t 0 gives pointA and t 1 gives pointB, with controlPoint also
        // passed to the interpolation.
        tmpVec.interpolate(Vec.ORIGIN, pointa, pointb, c, 1 - t,t).dehomogenize();
        canvas.persistence.applyDrag(tmpVec, p);
    }
    
    public DoublePoint getHandleAt(int x, int y) {
        Vec a = new Vec();
        Vec c = new Vec();

        canvas.persistence.dragTo((double) x, (double) y, a);
        c.cross(a, ((FlatElement)element).coordinates);
        c.normalize();
        DoublePoint fp = new DoublePoint();
        canvas.persistence.applyDrag(c, fp);
        return fp;
    }
}
