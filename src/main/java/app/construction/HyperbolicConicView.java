/*
 * Renders an element given by homogeneous line coordinates (a, b, c) on a HyperbolicPort canvas,
 * either as a polyline of up to 21 mapped points or as a full circle centered at (-a/c, -b/c), and
 * places its name label beside the curve. Every method evaluates or inverts one parametrization, t
 * -> (-ac + t·b·s, -bc - t·a·s, a²+b²) with s = sqrt(a²+b²-c²), whose points at t = -1 and t = 1
 * lie on the unit circle. buildShape writes the shared fields that draw, hitTest, parameterOf and
 * dragTo read: the coefficients, the range tMin..tMax, the point arrays, the circle geometry and
 * labelPos. startDrag and dragTo then edit the element's label settings through arrowSpec.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

public class HyperbolicConicView extends
        AbstractArrow {
    /**
     * Model circle of the line: center (-a/c, -b/c), with radiusTerm = centerX² + centerY² - 1
     * used as its squared radius before scaling.
     */
    private double centerX, centerY, radiusTerm;
    /**
     * The same circle in screen pixels; screenRadiusSq is radiusTerm times scale², and a negative
     * value makes drawing skip the oval.
     */
    private double screenCenterX, screenCenterY, screenRadiusSq;
    private Vec scratchVec = new Vec();

    /**
     * Sized 21 because buildShape caps the segment count at 20 and stores one more point than
     * segments.
     */
    private int[] xPoints = new int[21], yPoints = new int[21];
    /**
     * Selects drawPolyline over drawOval in drawCurve and drawShadow.
     */
    private boolean isPolyline = false;
    private int pointCount = 0;
    /**
     * Parameter range of the drawn part; t = -1 and t = 1 are the line's points on the unit
     * circle, so the range is kept inside [-1, 1].
     */
    private double tMin, tMax;

    /**
     * Dehomogenized end points from updateEndpoints, which buildShape turns into tMin and tMax.
     */
    private Vec tMinVec = new Vec(), tMaxVec = new Vec();

    /**
     * False when a²+b² < c², where the square root has no real value; draw then paints only if
     * isBeyondLimit is true.
     */
    private boolean hasRealPoints = false;

    /**
     * Screen circle used both to place the label and to project mouse points in parameterOf.
     */
    private double labelCenterX, labelCenterY, labelRadius;
    /**
     * -1 when the label fraction counts from tMin, +1 when it counts from tMax; set in buildShape
     * and read by parameterOf.
     */
    private int side;
    /**
     * Cached a, b, c, a²+b² and sqrt(a²+b²-c²), shared by every method that evaluates or inverts
     * the parametrization.
     */
    private double conicA, conicB, conicC, conicSumSq, conicSqrt;

    public HyperbolicConicView(PGElement line_, ViewPort cv_) {
        super(line_, cv_);
    }

    // inits
    {
        // Runs right after the superclass constructor, so element is readable here; arrowSpec is
        // the element's own label settings object, so setSize and filled written through it change
        // the element itself.
        anchorPoint = new DoublePoint();
        labelPos = new DoublePoint();
        arrowSpec = ((FlatElement) element).labelPos;
    }

    /**
     * Scratch points reused on every evaluation of the parametrization.
     */
    public Vec conicPoint = new Vec(), conicPointEnd = new Vec();

    /**
     * Stores copies of the end points in addition to the superclass handling.
     */
    public void updateEndpoints(Vec pA, Vec pB) {
        super.updateEndpoints(pA, pB);
        // Kept dehomogenized so that buildShape can scale them by a²+b² and solve for their
        // parameter.
        tMinVec.assign(pA).dehomogenize();
        tMaxVec.assign(pB).dehomogenize();
    }

    /**
     * Scratch result for determinant and dot products, of which only the sign of the real part is
     * used.
     */
    public Complex crossProduct = new Complex();
    public Point tmpScreenPoint = new Point();

    public DoublePoint screenPoint = new DoublePoint();

    public boolean labelVisible;

    /**
     * Recomputes the screen representation of the line and the label position.
     */
    public void buildShape() {
        double x0, y0;

        HyperbolicPort disk = (HyperbolicPort) canvas;
        // valid starts out false here, so the segment branch below runs only if one of the end
        // point calls in between sets it; otherwise the whole chord is drawn.
        valid = false;
        // Clipping 2 computes end points when the element has more than one input; an ArrowSegment
        // always uses its own two points; clipping 1 uses the construction inputs; any other case
        // sets no end points.
        Attribute sty_ = getStyle();

        // determine the end points of the part to draw
        if (sty_.clipping == 2
                && element.inputList.size() > 1
                && !(element instanceof ArrowSegment))
            computeEndpoints();
        else if (element instanceof ArrowSegment)
            updateEndpoints(((ArrowSegment) element).pointA, ((ArrowSegment) element).pointB);
        else if (sty_.clipping == 1) {
            // Clipping mode 1 takes the first two inputs of the element's construction as the end
            // points.
            PGElement[] l = element.construction.getInputs();
            updateEndpoints(((FlatElement) l[0]).coordinates, ((FlatElement) l[1]).coordinates);
        }

        FlatElement arrow = (FlatElement) element;
        // Drawn and hittable only when visible and either selectable or the port's showAll flag is
        // on.
        enabled = arrow.visible && (arrow.selectable || disk.showAll.value);

        // gather the line coordinates:
        conicA = arrow.coordinates.xr;
        conicB = arrow.coordinates.yr;
        conicC = arrow.coordinates.zr;
        conicSumSq = conicA * conicA + conicB * conicB;

        // a²+b²-c² ≥ 0 is the condition for the line to meet the unit circle; for a=1, b=0, c=0
        // (the line x=0) s=1, and t=1, t=-1 give (0,-1) and (0,1).
        hasRealPoints = (conicSumSq - conicC * conicC) >= 0.;
        conicSqrt = Math.sqrt(conicSumSq - conicC * conicC);

        if (valid) {
            isPolyline = true;

            // Scaling by a²+b² makes the end points' x and y equal the numerators -ac + t·b·s and
            // -bc - t·a·s, so t can be read off one coordinate.
            tMinVec.scale(conicSumSq);
            tMaxVec.scale(conicSumSq);

            // parameters of the end points
            if (conicA * conicA > conicB * conicB) {
                // Solves through the coordinate with the larger coefficient, so the divisor a·s or
                // b·s is the one further from zero.
                tMin = (tMinVec.yr + conicB * conicC) / (-conicA * conicSqrt);
                tMax = (tMaxVec.yr + conicB * conicC) / (-conicA * conicSqrt);
            } else {
                tMin = (tMinVec.xr + conicA * conicC) / (conicB * conicSqrt);
                tMax = (tMaxVec.xr + conicA * conicC) / (conicB * conicSqrt);
            }

            // Orders the range so tMin ≤ tMax regardless of which end point came first.
            if (tMax < tMin) {
                double tt_ = tMin;
                tMin = tMax;
                tMax = tt_;
            }
            if (sty_.overlap > 0) {
                // extend the parameter range by the overhang
                double gg_ = sty_.overlap / 100. + 1.0;
                // With p = overlap/100 each end moves outward by p·(tMax-tMin)/2; for example [0,
                // 0.4] with overlap 50 gives w1=2.5, w2=-0.5 and becomes [-0.1, 0.5].
                double w1_ = 1. + gg_;
                double w2_ = 1. - gg_;
                double tt_ = (tMax * w1_ + tMin * w2_) / 2.;
                tMin = (tMin * w1_ + tMax * w2_) / 2.;
                tMax = tt_;
            }

            // clamp the parameters to [-1, 1]
            if (tMin < -1.0)
                tMin = -1.0;
            // Clamping stops the extended range at the unit circle points t = ±1.
            if (tMax > 1.0)
                tMax = 1.0;

            // Screen point of the tMin end; the tMax end is subtracted from it below to get the
            // on-screen length.
            conicPoint.assign(-conicA * conicC + tMin * conicB * conicSqrt, -conicB
                    * conicC - tMin * conicA * conicSqrt, conicSumSq);

            // screen distance between the end points
            disk.disk.applyDrag(conicPoint, screenPoint);
            x0 = screenPoint.getX();
            y0 = screenPoint.getY();
            conicPoint.assign(-conicA * conicC + tMax * conicB * conicSqrt, -conicB
                    * conicC - tMax * conicA * conicSqrt, conicSumSq);
            disk.disk.applyDrag(conicPoint, screenPoint);
            x0 -= screenPoint.getX();
            y0 -= screenPoint.getY();

            // between 4 and 20 segments depending on the screen length
            int winding = (int) Math.max(Math.sqrt(x0 * x0 + y0 * y0) / 4, 4);
            // Length/4 segments, at least 4 and at most 20: 100 px gives 20, 30 px gives 7, 10 px
            // gives 4; the cap keeps pointCount within the 21-slot arrays.
            winding = Math.min(20, winding);

            double delta = (tMax - tMin) / winding;

            // Samples winding+1 points starting at tMin in steps of delta; screen coordinates are
            // truncated to int.
            double tt_ = tMin;
            for (int i = 0; i <= winding; i += 1) {
                conicPoint.assign(-conicA * conicC + tt_ * conicB * conicSqrt, -conicB
                        * conicC - tt_ * conicA * conicSqrt, conicSumSq);
                disk.disk.applyDrag(conicPoint, screenPoint);
                xPoints[i] = (int) screenPoint.getX();
                yPoints[i] = (int) screenPoint.getY();
                tt_ += delta;
            }
            pointCount = 1 + winding;

            // circle carrying the line
            centerX = -arrow.coordinates.xr / arrow.coordinates.zr;
            centerY = -arrow.coordinates.yr / arrow.coordinates.zr;
            radiusTerm = centerX * centerX + centerY * centerY - 1;

            // Scale and set center
            screenCenterX = centerX * disk.disk.scale + disk.disk.center.x;
            screenCenterY = centerY * disk.disk.scale + disk.disk.center.y;

            screenRadiusSq = radiusTerm * disk.disk.scale * disk.disk.scale;
        } else {
            // Without end points the whole chord from t = -1 to t = 1 is drawn.
            tMin = -1.0;
            tMax = 1.0;

            // circle carrying the line
            if (arrow.coordinates.zr != 0.) {
                // A nonzero c gives a circle centered at (-a/c, -b/c).
                isPolyline = false;
                centerX = -arrow.coordinates.xr / arrow.coordinates.zr;
                centerY = -arrow.coordinates.yr / arrow.coordinates.zr;
                radiusTerm = centerX * centerX + centerY * centerY - 1;

                // Scale and set center
                screenCenterX = centerX * disk.disk.scale + disk.disk.center.x;
                screenCenterY = centerY * disk.disk.scale + disk.disk.center.y;

                screenRadiusSq = radiusTerm * disk.disk.scale * disk.disk.scale;
            }
            // c = 0 has no such center, and screenRadiusSq above 6e6 means a radius over about
            // 2449 px; both fall back to a 20-segment polyline with t stepping by 0.1 from -1 to
            // 1.
            if (arrow.coordinates.zr == 0. || screenRadiusSq > 6. * 1e6) {
                // no circle or a very large one: draw as polyline
                isPolyline = true;
                int winding = 20;
                double delta = 0.1;
                double tt_ = tMin;
                for (int i = 0; i <= winding; i += 1) {
                    conicPoint.assign(-conicA * conicC + tt_ * conicB * conicSqrt, -conicB
                            * conicC - tt_ * conicA * conicSqrt, conicSumSq);
                    disk.disk.applyDrag(conicPoint, screenPoint);
                    xPoints[i] = (int) screenPoint.getX();
                    yPoints[i] = (int) screenPoint.getY();
                    tt_ += delta;
                }
                pointCount = 1 + winding;
            }
        }

        if (sty_.labeled) {
            arrowSpec.updateDirection(arrow.coordinates);
            arrowSize = arrowSpec.thickness + sty_.lineSize;

            // Used as a fraction of the parameter range at which the label is anchored.
            double mid = arrowSpec.getSize(valid);

            double denom_ = arrow.coordinates.zr;

            // c = 0 is replaced by 1e-10 so the label circle's center becomes very far away
            // instead of dividing by zero.
            if (denom_ == 0)
                denom_ = 1.0e-10;

            labelCenterX = -arrow.coordinates.xr / denom_;
            labelCenterY = -arrow.coordinates.yr / denom_;
            double lRadiusTerm = labelCenterX * labelCenterX + labelCenterY
                    * labelCenterY - 1;

            // Scale and set center
            double lCenterX = labelCenterX * disk.disk.scale
                    + disk.disk.center.x;
            double lCenterY = labelCenterY * disk.disk.scale
                    + disk.disk.center.y;

            labelCenterX = lCenterX;
            labelCenterY = lCenterY;
            double lRadius = Math.sqrt(lRadiusTerm * disk.disk.scale
                    * disk.disk.scale);
            labelRadius = lRadius;

            // orientation of the segment relative to the label reference
            conicPoint.assign(-conicA * conicC + tMin * conicB * conicSqrt, -conicB * conicC
                    - tMin * conicA * conicSqrt, conicSumSq);
            conicPointEnd.assign(-conicA * conicC + tMax * conicB * conicSqrt, -conicB
                    * conicC - tMax * conicA * conicSqrt, conicSumSq);
            // The sign of this determinant picks which end the fraction counts from, and side
            // records that choice for parameterOf.
            crossProduct.setDeterminant(conicPoint, conicPointEnd, arrowSpec.vector);

            double tt_;
            // With tMin=-0.5, tMax=0.5 and mid=0.75, side -1 gives t=0.25 and side +1 gives
            // t=-0.25.
            if (crossProduct.re < 0) {
                tt_ = tMin + mid * (tMax - tMin);
                side = -1;
            } else {
                tt_ = tMax + mid * (tMin - tMax);
                side = +1;
            }

            // screen position of the label anchor
            conicPoint.assign(-conicA * conicC + tt_ * conicB * conicSqrt, -conicB * conicC
                    - tt_ * conicA * conicSqrt, conicSumSq);
            disk.disk.applyDrag(conicPoint, labelPos);
            // anchorPoint keeps the unshifted point on the curve, while labelPos is moved off the
            // curve below.
            anchorPoint.setLocation(labelPos);

            // Handle points near the boundary:
            x0 = labelPos.getX() - disk.disk.center.x;
            y0 = labelPos.getY() - disk.disk.center.y;

            // True when the anchor lies in a thin band at the disk edge, squared distance above
            // scale²-100, e.g. beyond about 199.75 px for scale 200; the label is then placed
            // against the disk boundary circle instead.
            boolean near = x0 * x0 + y0 * y0 > disk.disk.scale * disk.disk.scale - 100.0;
            if (near) {
                lCenterX = disk.disk.center.x;
                lCenterY = disk.disk.center.y;
                lRadius = disk.disk.scale;
            }

            // unit direction from the circle center to the anchor
            x0 = labelPos.getX() - lCenterX;
            y0 = labelPos.getY() - lCenterY;
            // Unit vector (x0, y0) from the circle's center to the anchor; the label is shifted
            // along it.
            double dl = Math.sqrt(x0 * x0 + y0 * y0);
            x0 /= dl;
            y0 /= dl;

            arrowSize = arrowSpec.thickness + sty_.lineSize;
            int labelHeight = Fonts.ascent + Fonts.descent;
            int labelWidth = Fonts.metrics.stringWidth(arrow.name);
            double offset = 0.0;

            // Comparison precedence makes this filled == (vector.zr > 0); when it holds away from
            // the edge the label goes inside the circle, otherwise outside.
            if ((arrowSpec.filled == arrowSpec.vector.zr > 0)
                    && !near) {
                // label inside the circle
                dl = lRadius - arrowSize;
                // The box corner on the side (x0, y0) points to is placed on the circle of radius
                // lRadius - arrowSize, keeping the box inside; if x0 or y0 is exactly 0 no case
                // matches and offset stays 0.
                if (x0 > 0 && y0 > 0)
                    offset = labelOffset(labelWidth / 2, labelHeight / 2,
                            lCenterX, lCenterY, x0, y0, dl);
                if (x0 < 0 && y0 < 0)
                    offset = labelOffset(-labelWidth / 2, -labelHeight / 2,
                            lCenterX, lCenterY, x0, y0, dl);
                if (x0 > 0 && y0 < 0)
                    offset = labelOffset(labelWidth / 2, -labelHeight / 2,
                            lCenterX, lCenterY, x0, y0, dl);
                if (x0 < 0 && y0 > 0)
                    offset = labelOffset(-labelWidth / 2, labelHeight / 2,
                            lCenterX, lCenterY, x0, y0, dl);
            } else {
                // label outside the circle
                dl = lRadius + arrowSize;

                // Four sign tests of (x0, y0) against the box's half width and half height, offset
                // by dl, form a code in bits 8, 4, 2, 1 that picks which edge or corner of the box
                // meets the circle.
                int sector = 0;
                double xx, yy;
                xx = (dl + labelHeight / 2) * x0;
                yy = y0 * labelWidth / 2.0;

                if (xx > yy)
                    sector += 8;
                if (xx > -yy)
                    sector += 4;
                xx = (dl + labelWidth / 2) * y0;
                yy = x0 * labelHeight / 2.0;
                if (xx > yy)
                    sector += 2;
                if (xx > -yy)
                    sector += 1;

                // Case 2 moves the box center x to lCenterX - dl - labelWidth/2, so its right edge
                // touches x = lCenterX - dl; cases 13, 8 and 7 do the same for the left, bottom
                // and top edges at lCenterX + dl, lCenterY - dl and lCenterY + dl. The four corner
                // cases use labelOffset, and any other code keeps offset 0.
                switch (sector) {
                case 0:
                    offset = labelOffset(labelWidth / 2, labelHeight / 2,
                            lCenterX, lCenterY, x0, y0, dl);
                    break;
                case 2:
                    offset = (lCenterX - dl - labelPos.getX() - labelWidth / 2) / x0;
                    break;
                case 3:
                    offset = labelOffset(labelWidth / 2, -labelHeight / 2,
                            lCenterX, lCenterY, x0, y0, dl);
                    break;
                case 7:
                    offset = (lCenterY + dl - labelPos.getY() + labelHeight / 2) / y0;
                    break;
                case 8:
                    offset = (lCenterY - dl - labelPos.getY() - labelHeight / 2) / y0;
                    break;
                case 12:
                    offset = labelOffset(-labelWidth / 2, labelHeight / 2, lCenterX,
                            lCenterY, x0, y0, dl);
                    break;
                case 13:
                    offset = (lCenterX + dl - labelPos.getX() + labelWidth / 2) / x0;
                    break;
                case 15:
                    offset = labelOffset(-labelWidth / 2, -labelHeight / 2, lCenterX,
                            lCenterY, x0, y0, dl);
                    break;
                default:
                    break;
                }
            }

            // The text box ends up centered at anchor + offset·(x0, y0); subtracting labelWidth/2
            // and adding labelHeight/2 - descent turn that center into the baseline origin of the
            // text.
            labelPos.setLocation(labelPos.getX() - labelWidth / 2 + offset * x0,
                    labelPos.getY() + labelHeight / 2 - Fonts.descent + offset
                            * y0);

        }

        // Only an ArrowSegment can turn labelVisible on, by copying its isBlocked state.
        labelVisible = false;
        if (arrow instanceof ArrowSegment)
            labelVisible = arrow.isBlocked();
    }

    /** Used to shift the position of a text */
    public double labelOffset(double offX, double offY, double cX,
                              double cY, double nx, double ny, double radius) {
        double off = 0, dx = labelPos.getX() + offX - cX;
        double dy = labelPos.getY() + offY - cY;
        // Solves |d + off·n|² = radius² for off, with d = labelPos + (offX, offY) - center and
        // unit n, taking the larger root so that the chosen corner lands on the circle.
        off = -(nx * dx + ny * dy);
        off += Math.sqrt(off * off - (dx * dx + dy * dy - radius * radius));
        return off;
    }

    /**
     * Draws the line either as polyline or as full circle.
     */
    private void drawCurve(Graphics bi) {
        int r;
        if (isPolyline) {
            bi.drawPolyline(xPoints, yPoints, pointCount);
            r = (int) Math.sqrt(screenRadiusSq);
        } else if (screenRadiusSq >= 0.0) {
            // drawOval takes a bounding box, so its top-left is the center minus r and its size is
            // 2r.
            r = (int) Math.sqrt(screenRadiusSq);
            bi.drawOval((int) (screenCenterX - r),
                    (int) (screenCenterY - r), 2 * r, 2 * r);
        }
    }

    /**
     * Draws the line shifted by the given offset in four directions.
     */
    private void drawShadow(Graphics bi, int offset) {
        int r;
        if (isPolyline) {
            // The translations add up to zero, so the Graphics is left at its original origin
            // after copies shifted left, up, right and down.
            bi.translate(-offset, 0);
            bi.drawPolyline(xPoints, yPoints, pointCount);
            bi.translate(offset, -offset);
            bi.drawPolyline(xPoints, yPoints, pointCount);
            bi.translate(offset, offset);
            bi.drawPolyline(xPoints, yPoints, pointCount);
            bi.translate(-offset, offset);
            bi.drawPolyline(xPoints, yPoints, pointCount);
            bi.translate(0, -offset);
        } else if (screenRadiusSq >= 0.0) {
            // This branch also draws the unshifted circle, five ovals in total.
            r = (int) Math.sqrt(screenRadiusSq);
            bi.drawOval((int) (screenCenterX - r),
                    (int) (screenCenterY - r), 2 * r, 2 * r);
            bi.drawOval((int) (screenCenterX - r) - offset,
                    (int) (screenCenterY - r), 2 * r, 2 * r);
            bi.drawOval((int) (screenCenterX - r) + offset,
                    (int) (screenCenterY - r), 2 * r, 2 * r);
            bi.drawOval((int) (screenCenterX - r),
                    (int) (screenCenterY - r) - offset, 2 * r, 2 * r);
            bi.drawOval((int) (screenCenterX - r),
                    (int) (screenCenterY - r) + offset, 2 * r, 2 * r);
        }
    }

    public void draw(Graphics2D bi) {
        // && binds tighter than ||, so isBeyondLimit alone is enough to draw; otherwise the line
        // must be selected and meet the unit circle.
        if (isBeyondLimit() || isSelected()
                && hasRealPoints) {
            int pk = getStyle().lineSize;
            // Widths above 3 are drawn as 3; 0 or less reaches the default case and draws nothing.
            if (pk > 3)
                pk = 3;

            Color pen_ = getFillColor();
            Color shadow_ = getBackgroundColor();

            // Width n is built from the curve plus shadows at offsets 1..n-1 in the pen color; a
            // selection halo at offset n is painted first in the background color so the pen
            // strokes stay on top.
            switch (pk) {
            case 1:
                if (isSelectionShown()) {
                    bi.setColor(shadow_);
                    drawShadow(bi, 1);
                }
                bi.setColor(pen_);
                drawCurve(bi);
                break;
            case 2:
                if (isSelectionShown()) {
                    bi.setColor(shadow_);
                    drawShadow(bi, 2);
                }
                bi.setColor(pen_);
                drawShadow(bi, 1);
                drawCurve(bi);
                break;
            case 3:
                if (isSelectionShown()) {
                    bi.setColor(shadow_);
                    drawShadow(bi, 3);
                }
                bi.setColor(pen_);
                drawShadow(bi, 2);
                drawShadow(bi, 1);
                drawCurve(bi);
                break;
            default:
                break;
            }

            if (element instanceof ArrowSegment) {
                drawArrow(bi, pen_);
            }

        }
    }

    /**
     * Scratch points and products for hitTest.
     */
    private final Vec pointLow = new Vec();
    private final Vec pointHigh = new Vec();
    private final Complex crossLow = new Complex();
    private final Complex crossHigh = new Complex();

    private boolean isInRange(int x, int y) {
        // first decide whether its within range
        canvas.persistence.dragTo((double) x, (double) y, scratchVec);
        scratchVec.scale(conicSumSq);
        double t;
        if (conicA * conicA > conicB * conicB)
            t = (scratchVec.yr + conicB * conicC) / (-conicA * conicSqrt);
        else
            t = (scratchVec.xr + conicA * conicC) / (conicB * conicSqrt);

        return t > tMin && t < tMax;
    }

    public boolean hitTest(int x, int y) {
        // When end points exist, clicks beyond the drawn part are rejected before the crossing
        // test.
        if (valid) {
            if (!isInRange(x, y))
                return false;
        }
        // Not hittable when the style's visibility does not exceed the port's current step.
        if (getStyle().visibility <= ((ViewPort) canvas).step)
            return false;

        // Maps the pixels 6 px left and right of the click; when the product of their dot products
        // with the line has a negative real part they lie on opposite sides, so the curve crosses
        // that 12 px span. The vertical pair is tried next.
        canvas.persistence.dragTo((double) (x - 6), (double) y, pointLow);
        canvas.persistence.dragTo((double) (x + 6), (double) y, pointHigh);
        crossLow.setDot(((FlatElement) element).coordinates, pointLow);
        crossHigh.setDot(((FlatElement) element).coordinates, pointHigh);

        crossLow.multiply(crossHigh);
        if (crossLow.re < 0.0 && enabled)
            return true;
        else {
            canvas.persistence.dragTo((double) x, (double) (y + 6), pointLow);
            canvas.persistence.dragTo((double) x, (double) (y - 6), pointHigh);
            crossLow.setDot(((FlatElement) element).coordinates, pointLow);
            crossHigh.setDot(((FlatElement) element).coordinates, pointHigh);

            crossLow.multiply(crossHigh);
            if (crossLow.re < 0. && enabled)
                return true;
            else
                return false;
        }
    }

    /**
     * The hit box reaches 5 px past the text on every side, measured from labelPos, which
     * buildShape leaves at the text baseline origin.
     */
    public boolean isLabelHit(int x, int y) {
        int xp = (int) labelPos.getX();
        int yp = (int) labelPos.getY();

        int fontWidth = Fonts.metrics.stringWidth(element.name);

        // An unlabeled element never hits, wherever the click is.
        if (!getStyle().labeled || (xp - x >= 5 || x - xp >= fontWidth + 5 || y - yp >= Fonts.descent
                + 5 || yp - y >= Fonts.ascent + 5))
            return false;
        return true;
    }

    /**
     * Projects the point radially onto the label circle and returns its label fraction, using the
     * same side convention as buildShape.
     */
    public double parameterOf(double x, double y) {
        // Moves the point along its ray from labelCenter onto the label circle before inverting,
        // so points off the curve still map to a parameter.
        double rx = x - labelCenterX;
        double ry = y - labelCenterY;
        double r = Math.sqrt(rx * rx + ry * ry);
        rx /= r;
        ry /= r;

        rx = labelCenterX + rx * labelRadius;
        ry = labelCenterY + ry * labelRadius;

        x = rx;
        y = ry;

        // parameter of the projected point
        canvas.persistence.dragTo((double) (int) x, (double) (int) y, scratchVec);
        scratchVec.scale(conicSumSq);
        double tt;
        if (conicA * conicA > conicB * conicB)
            tt = (scratchVec.yr + conicB * conicC) / (-conicA * conicSqrt);
        else
            tt = (scratchVec.xr + conicA * conicC) / (conicB * conicSqrt);

        // res is 0 at tMax and 1 at tMin, and side -1 flips it to count from tMin; e.g. tMin=-0.5,
        // tMax=0.5, t=0.25 gives res=0.25, or 0.75 for side -1, and buildShape maps both back to
        // t=0.25.
        double res = (tMax - tt) / (tMax - tMin);
        if (side == -1) {
            res = 1.0 - res;
        }

        // snap to ends
        if (scratchVec.xr * scratchVec.xr + scratchVec.yr * scratchVec.yr > 0.9995
                * conicSumSq * conicSumSq) {
            // After scaling by a²+b² the test compares the point's unscaled x²+y² with 0.9995, so
            // points within about 0.00025 of the unit circle snap to the nearer end, 0 or 1.
            if (res < 0.5)
                res = 0.0;
            else
                res = 1.0;
        }
        return res;
    }

    /**
     * Added to the projected fraction in dragTo; startDrag resets it to 0.
     */
    public double dragOffset;

    public void dragTo(int x, int y) {
        // The fraction is clamped to [0, 1] before it is stored by setSize.
        double f = parameterOf(x, y) + dragOffset;
        if (f > 1.0)
            f = 1.0;
        else if (f < 0.0)
            f = 0.0;

        arrowSpec.setSize(f, valid);
        canvas.persistence.dragTo((double) x, (double) y, scratchVec);
        crossProduct.setDot(scratchVec, arrowSpec.vector);
        // filled changes only when the pointer crosses to the other side of arrowSpec.vector,
        // because startDrag chose dragSign so that this product is negative at the press exactly
        // when filled was already true.
        arrowSpec.filled = (dragSign * crossProduct.re < 0);
    }

    /**
     * Sign reference from startDrag: the dot product at the press, negated when the label was
     * filled.
     */
    public double dragSign;

    public void startDrag(int x, int y) {
        dragOffset = 0.0;
        canvas.persistence.dragTo((double) x, (double) y, scratchVec);
        crossProduct.setDot(scratchVec, arrowSpec.vector);
        dragSign = crossProduct.re;
        if (arrowSpec.filled)
            dragSign *= -1;
    }
}
