/*
 * Screen view of an arc whose centre, start and end come from the element's target, origin and
 * handle points. buildShape maps those points through the port's drag mapping and works out the
 * start angle and the sweep in the degree convention of Graphics2D.fillArc. When the element has a
 * coefficient, that value fixes the sweep instead of the end point. paint sets radius and
 * handleRadius, and hitTest reads them, so the order of calls is buildShape, then paint, then
 * hitTest. Until paint has run once, the hit radius stays zero.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics2D;

public class ArcElement2 extends ElementView {
    public int radius;
    public int handleRadius;
    public double startAngle, endAngle;

    public DoublePoint center = new DoublePoint();
    public DoublePoint startPoint = new DoublePoint();
    public DoublePoint endPoint = new DoublePoint();

    public double startDegrees, sweepDegrees;

    /**
     * Taken from coefficient.re and treated as radians, since buildShape multiplies it by 180/π to
     * get the sweep.
     */
    public double fixedAngle; // for fixed sized arcs

    /**
     * Set by buildShape when the raw sweep went past one full turn in either direction. paint then
     * lays a full disc under the partial arc.
     */
    public boolean overFullCircle = false;

    public ArcElement2(PGElement element, ViewPort cv) {
        super(element, cv);
    }

    public ColorTable getFontContext() {
        return canvas.secondaryCamera;
    }

    public void paint(Graphics2D g2) {
        Attribute a = getStyle();

        Color fill = getFillColor();
        Color stroke = getBackgroundColor();

        // Draws only while the element is modified, checked or beyond its limit. In any other
        // state nothing is painted and radius keeps its last value.
        if (element.isModified() || element.isChecked() || isBeyondLimit()) {
            // For example, pointSize 3 and lineSize 2 give handleRadius 18, radius 20, r2 40 and
            // hr2 36.
            handleRadius = a.pointSize + 15;
            radius = handleRadius + a.lineSize;
            int r2 = 2 * radius;
            int hr2 = 2 * handleRadius;

            if (overFullCircle) {
                if (element.isModified() || element.isChecked()) { // highlight
                    g2.setColor(stroke);

                    // The highlight ring is 2 px wider on each side, so its bounding box grows by
                    // 4.
                    g2.fillArc((int) center.getX() - radius - 2, (int) center.getY() - radius - 2, r2 + 4, r2 + 4, (int) startDegrees, 360);
                }

                g2.setColor(fill);
                g2.fillArc((int) center.getX() - radius, (int) center.getY() - radius, r2, r2, (int) startDegrees, 360);
                g2.setColor(canvas.viewSet.getBlackColor());
                g2.setColor(canvas.viewSet.blendBlackToBackground(0.1));
                g2.fillArc((int) center.getX() - handleRadius, (int) center.getY() - handleRadius, hr2, hr2, (int) startDegrees, 360);
            }

            // Three layers are drawn in order: an optional highlight ring, the filled arc, and a
            // darker inner arc of handleRadius on top.
            if (element.isModified() || element.isChecked()) { // highlight
                g2.setColor(stroke);
                g2.fillArc((int) center.getX() - radius - 2, (int) center.getY() - radius - 2, r2 + 4, r2 + 4, (int) startDegrees, (int) sweepDegrees);
            }
            g2.setColor(fill);
            g2.fillArc((int) center.getX() - radius, (int) center.getY() - radius, r2, r2, (int) startDegrees, (int) sweepDegrees);
            g2.setColor(canvas.viewSet.blendBlackToBackground(0.2));
            g2.fillArc((int) center.getX() - handleRadius, (int) center.getY() - handleRadius, hr2, hr2, (int) startDegrees, (int) sweepDegrees);
        }
    }

    public void buildShape() {
        enabled = ((PGElement) element).visible && (((PGElement) element).selectable || canvas.dirty);
        canvas.persistence.applyDrag(((PointElement) element).target, center);
        canvas.persistence.applyDrag(((PointElement) element).origin, startPoint);
        canvas.persistence.applyDrag(((PointElement) element).handle, endPoint);

        // Passing (dx, dy) to atan2 and subtracting π, then 90° below, lands in fillArc's
        // convention. A start point right of the centre gives dx=-1, dy=0, so atan2 = -π/2, then
        // -3π/2, which is -270° and then -360° (3 o'clock). A point above the centre gives -270°,
        // which is 12 o'clock.
        startAngle = Math.atan2((center.getX() - startPoint.getX()), (center.getY() - startPoint.getY())) - Math.PI;
        endAngle = Math.atan2((center.getX() - endPoint.getX()), (center.getY() - endPoint.getY())) - Math.PI;
        if (((PointElement) element).coefficient == null) {
            startDegrees = (startAngle * 180.0 / Math.PI) - 90.0;
            // This equals end degrees minus start degrees. A negative result gets 360 added, so
            // the sweep runs counter-clockwise from start to end. Start -360 with end -270 gives
            // 90. Both angles lie in (-450, -90], so this branch always yields a value in [0,
            // 360).
            sweepDegrees = -startDegrees + (endAngle * 180.0 / Math.PI) - 90.0;
            if (sweepDegrees < 0.0) {
                sweepDegrees += 360.0;
            }
        } else {
            // Only this branch can produce a sweep beyond ±360, because the coefficient is not
            // limited to one turn.
            fixedAngle = ((PointElement) element).coefficient.re;
            startDegrees = (startAngle * 180.0 / Math.PI) - 90.0;
            // The angle sweeps in the world's sense, which is clockwise on the screen.
            sweepDegrees = -fixedAngle * 180.0 / Math.PI;
        }

        // Only the coefficient branch can set this flag, since the two-point branch stays below
        // 360.
        overFullCircle = sweepDegrees > 360.0 || sweepDegrees < -360.0;

        // Steps the sweep by 360 until it lies within [-360, 360]. For example, 800 becomes 440,
        // then 80. A sweep of exactly ±360 is left as it is.
        while (sweepDegrees > 360.0 || sweepDegrees < -360.0) {
            if (sweepDegrees > 360.0) {
                sweepDegrees -= 360.0;
            }
            if (sweepDegrees < -360.0) {
                sweepDegrees += 360.0;
            }
        }

    }

    public boolean hitTest(int x, int y) {

        int dx = (int) (x - center.getX());
        int dy = (int) (y - center.getY());

        // Accepts points within radius + 4 of the centre by squared distance. With radius 20 the
        // limit is 24 px.
        if (dx * dx + dy * dy < (radius + 4) * (radius + 4)) {
            // The element's visibility must be strictly greater than the port's step, and the view
            // must be enabled.
            if (element.appearance.visibility > ((ViewPort) canvas).step) {
                if (enabled) {
                    // Gives the same angle as buildShape modulo 360. The operands are negated
                    // here, which shifts atan2 by ±180°, and that cancels the -π used there.
                    double pa = Math.atan2(dx, dy) * 180.0 / Math.PI - 90.0;

                    // The product of the two differences is negative only when pa lies strictly
                    // between start and start+sweep, whatever the sign of the sweep. The ±360
                    // tests catch the same angle one turn away. With start -360 and sweep 90, a
                    // pointer up and to the right has pa=45. The first two tests fail, and the
                    // +360 test gives (-45)(45) < 0, so it is a hit.
                    if ((startDegrees - pa) * (startDegrees + sweepDegrees - pa) < 0.0) {
                        return true;
                    }
                    if ((startDegrees - pa - 360.0) * (startDegrees + sweepDegrees - pa - 360.0) < 0.0) {
                        return true;
                    }
                    if ((startDegrees - pa + 360.0) * (startDegrees + sweepDegrees - pa + 360.0) < 0.0) {
                        return true;
                    }

                }
            }
        }
        return false;
    }


}
