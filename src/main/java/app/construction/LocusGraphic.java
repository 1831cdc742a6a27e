/*
 * Traces a locus curve by stepping its Locus construction, records the samples as mapped
 * coordinates or, in literal rendering, as copies of the tracer's view, then paints and hit-tests
 * them. buildShape picks the trace from the port's drawMode: an adaptive-step trace (mode 0), a
 * fixed-step trace drawn as dots with interpolated arcs (mode 1), or literal copies;
 * writePostScript reruns the mode-0 trace in buffer mode to emit segments instead of storing them.
 * computeLocus keeps a sliding window of three mapped points that adjustStep uses to grow or
 * shrink stepSize by how sharply the curve bends. Two-sided traces place (10000, 10000) sentinels
 * between and after the passes, which drawing and hit tests treat as breaks. Each compute method
 * zeroes pointIndex and pointCount first because the passes append at pointIndex, and
 * Kernel.constructing keeps buildShape from starting a trace inside another.
 */
package app.construction;

import de.telnetec.algorithms.Evolute;
import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

public abstract class LocusGraphic extends ElementView {
    private static final Logger locusLog = Logger.getLogger("de.telnetec.ports.GenericLocus");
    /**
     * Sample coordinates in trace order; drawPoints reads them up to index pointCount plus one,
     * and (10000, 10000) entries mark breaks between passes.
     */
    public double xCoords[];
    public double yCoords[];
    /**
     * Number of samples drawing uses, copied from pointIndex when a pass ends; it starts as the
     * line's draftingPoints until the first trace.
     */
    public int pointCount;
    /**
     * Next free slot in xCoords/yCoords or children; passes append at it, so a backward pass
     * continues after the forward one.
     */
    public int pointIndex;
    /**
     * Scratch buffers where drawPoints collects one unbroken run of integer screen points.
     */
    public int polyXs[];
    public int polyYs[];
    public Vec evoluteTangent;
    public Vec evoluteCurvePoint;
    public Vec evolutePoint;
    /**
     * Per-sample copies of the tracer's view for literal rendering, reused across traces.
     */
    public ElementView children[];
    public DoublePoint unusedPoint;
    /**
     * Last point handed to drawSegment in buffer mode.
     */
    public DoublePoint previousPoint;
    /**
     * tracerPoint, lastPoint and candidatePoint are the oldest, middle and newest of the three
     * mapped points adjustStep compares.
     */
    public DoublePoint tracerPoint;
    public DoublePoint lastPoint;
    public DoublePoint candidatePoint;
    public Locus locus;
    public PGElement locusElement;
    public int viewWidth;
    public int viewHeight;
    public int viewCenterX;
    public int viewCenterY;
    public boolean flagF;
    /**
     * literalMode selects dot-and-arc drawing in drawPoints and a fixed step in computeLocus;
     * evoluteMode changes how addEvolutePoint probes and which thresholds setDraftParams picks.
     */
    public boolean literalMode;
    public boolean evoluteMode;
    /**
     * Last results of locus.step; any nonzero value ends the computeLocus loop, and hitFlag alone
     * ends computeLocusLiteral.
     */
    public int hitFlag;
    public int evaluationFlag;
    public int evaluationFlag2;
    /**
     * Signed parameter step for locus.step; the backward pass of a two-sided trace makes it
     * negative.
     */
    public double stepSize;
    /**
     * While true, addLocusPoint writes PostScript segments instead of storing samples, and
     * computeLocus draws no progress marks.
     */
    public boolean bufferMode;
    /**
     * Squared pixel distance limit read by drawSegment and isNearby, set from getMaxIterations.
     */
    public int toleranceSq;
    public double maxDistanceSq;
    public double viewDiagonalSq;
    public double speedLimitHigh;
    public double speedLimitLow;
    public double errorLow;
    public double errorHigh;
    public double growFactor;
    public double shrinkFactor;
    public double stepBase;
    /**
     * Factor and x and y offsets for drawSegment during writePostScript, in that order.
     */
    public int penX;
    public int penY;
    public int penZ;
    /**
     * The view the canvas keeps for the tracer element; computeLocusLiteral rebuilds it at each
     * step and addChild copies it.
     */
    public ElementView elementFactory;
    public int pointsIndex;
    /**
     * Capacity of every per-sample array; field initializers run before the constructor body, so
     * the arrays below are allocated at this size.
     */
    public int maxPoints = 1000;

    /**
     * True when the port and the traced line disagree about polar mode, so that the curve shows
     * the dual of what the line expects; set by the views that trace in a port.
     */
    public boolean polarMismatch;

    public LocusGraphic(PGElement element, ViewPort canvas) {
        super(element, canvas);
        flagF = false;
        literalMode = false;
        evoluteMode = false;
        bufferMode = false;
        // Only a first guess; mode-1 and literal traces rescale stepBase after each run.
        stepBase = 0.02D;
        evoluteTangent = new Vec();
        evoluteCurvePoint = new Vec();
        evolutePoint = new Vec();
        previousPoint = new DoublePoint();
        unusedPoint = new DoublePoint();
        tracerPoint = new DoublePoint();
        lastPoint = new DoublePoint();
        candidatePoint = new DoublePoint();
        pointCount = ((Line) this.element).draftingPoints;
        xCoords = new double[maxPoints];
        yCoords = new double[maxPoints];
        polyXs = new int[maxPoints];
        polyYs = new int[maxPoints];
        children = new ElementView[maxPoints];
        locus = (Locus) this.element.construction;
        locusElement = ((Locus) element.construction).tracerColor;
        elementFactory = canvas.getGraphicFor(locusElement);
    }

    /**
     * Draws the polyline several times at small pixel offsets to fake a stroke width of 1 to 3; a
     * marked element first gets a wider ring in markedColor beneath the normal stroke. Thickness
     * values other than 1, 2 or 3 draw nothing, not even the marked ring.
     */
    public void drawThickPolyline(Graphics g, Color markedColor, Color normalColor, int xs[], int ys[], int n,
                                  int thickness) {
        if (isMarked()) {
            g.setColor(markedColor);
            // Each case's translations add up to zero, so the Graphics origin ends where it
            // started, and any edited offset must keep that sum. Case 1 draws at the four
            // neighbours (±1, 0) and (0, ±1), case 2 at the eight points of a diamond of radius 2,
            // case 3 at twelve points of an octagon about three pixels out.
            switch (thickness) {
                case 1:
                    g.translate(-1, 0);
                    g.drawPolyline(xs, ys, n);
                    g.translate(+1, -1);
                    g.drawPolyline(xs, ys, n);
                    g.translate(+1, +1);
                    g.drawPolyline(xs, ys, n);
                    g.translate(-1, +1);
                    g.drawPolyline(xs, ys, n);
                    g.translate(0, -1);
                    break;

                case 2:
                    g.translate(-2, 0);
                    g.drawPolyline(xs, ys, n);
                    g.translate(+1, -1);
                    g.drawPolyline(xs, ys, n);
                    g.translate(+1, -1);
                    g.drawPolyline(xs, ys, n);
                    g.translate(+1, +1);
                    g.drawPolyline(xs, ys, n);
                    g.translate(+1, +1);
                    g.drawPolyline(xs, ys, n);
                    g.translate(-1, +1);
                    g.drawPolyline(xs, ys, n);
                    g.translate(-1, +1);
                    g.drawPolyline(xs, ys, n);
                    g.translate(-1, -1);
                    g.drawPolyline(xs, ys, n);
                    g.translate(+1, -1);
                    break;

                case 3:
                    g.translate(-3, -1);
                    g.drawPolyline(xs, ys, n);
                    g.translate(+1, -1);
                    g.drawPolyline(xs, ys, n);
                    g.translate(+1, -1);
                    g.drawPolyline(xs, ys, n);
                    g.translate(+2, 0);
                    g.drawPolyline(xs, ys, n);
                    g.translate(+1, +1);
                    g.drawPolyline(xs, ys, n);
                    g.translate(+1, +1);
                    g.drawPolyline(xs, ys, n);
                    g.translate(0, +2);
                    g.drawPolyline(xs, ys, n);
                    g.translate(-1, +1);
                    g.drawPolyline(xs, ys, n);
                    g.translate(-1, +1);
                    g.drawPolyline(xs, ys, n);
                    g.translate(-2, 0);
                    g.drawPolyline(xs, ys, n);
                    g.translate(-1, -1);
                    g.drawPolyline(xs, ys, n);
                    g.translate(-1, -1);
                    g.drawPolyline(xs, ys, n);
                    g.translate(+3, -1);
                    break;
            }
        }
        g.setColor(normalColor);
        // Normal stroke: case 2 draws the four neighbours and then the centre, case 3 sixteen
        // offsets on a ring about two pixels out without the centre.
        switch (thickness) {
            case 1:
                g.drawPolyline(xs, ys, n);
                break;

            case 2:
                g.translate(-1, 0);
                g.drawPolyline(xs, ys, n);
                g.translate(+1, -1);
                g.drawPolyline(xs, ys, n);
                g.translate(+1, +1);
                g.drawPolyline(xs, ys, n);
                g.translate(-1, +1);
                g.drawPolyline(xs, ys, n);
                g.translate(0, -1);
                g.drawPolyline(xs, ys, n);
                break;

            case 3:
                g.translate(-2, 0);
                g.drawPolyline(xs, ys, n);
                g.translate(+0, -1);
                g.drawPolyline(xs, ys, n);
                g.translate(+1, +0);
                g.drawPolyline(xs, ys, n);
                g.translate(+0, -1);
                g.drawPolyline(xs, ys, n);
                g.translate(+1, 0);
                g.drawPolyline(xs, ys, n);
                g.translate(+1, 0);
                g.drawPolyline(xs, ys, n);
                g.translate(0, +1);
                g.drawPolyline(xs, ys, n);
                g.translate(+1, 0);
                g.drawPolyline(xs, ys, n);
                g.translate(0, +1);
                g.drawPolyline(xs, ys, n);
                g.translate(0, +1);
                g.drawPolyline(xs, ys, n);
                g.translate(-1, 0);
                g.drawPolyline(xs, ys, n);
                g.translate(0, +1);
                g.drawPolyline(xs, ys, n);
                g.translate(-1, 0);
                g.drawPolyline(xs, ys, n);
                g.translate(-1, 0);
                g.drawPolyline(xs, ys, n);
                g.translate(0, -1);
                g.drawPolyline(xs, ys, n);
                g.translate(-1, 0);
                g.drawPolyline(xs, ys, n);
                g.translate(+2, -1);
                break;
        }
    }

    public int getZOrder() {
        return 1;
    }

    /**
     * Hands evolutePoint and dp to the canvas persistence's applyDrag; callers read dp right
     * afterwards with addLocusPoint. For an Evolute construction it first probes the locus twice
     * with a 1e-6 step for a curve point and a tangent, steps on by accuracy/100, and replaces
     * evolutePoint with the result computeTangent writes into evoluteScratch; evoluteMode instead
     * takes the point after a single 1e-6 probe.
     */
    public void addEvolutePoint(DoublePoint dp, double accuracy) {
        // Cleared on every call; a nonzero result from the probe steps below ends the computeLocus
        // loop.
        evaluationFlag = 0;
        evaluationFlag2 = 0;
        if (element.construction instanceof Evolute) {
            evaluationFlag = locus.step(0.000001D, evoluteCurvePoint);
            evaluationFlag2 = locus.step(0.000001D, evoluteTangent);
            locus.step(accuracy / 100D, evoluteCurvePoint);
            AbstractGeometry.euclideanModel.computeTangent(evolutePoint, evoluteCurvePoint, evoluteTangent, evoluteScratch);
            evolutePoint.assign(evoluteScratch);
        }
        if (evoluteMode) {
            evaluationFlag = locus.step(0.000001D, evoluteCurvePoint);
            evolutePoint.assign(evoluteCurvePoint);
        }
        canvas.persistence.applyDrag(evolutePoint, dp);
    }

    /**
     * Emits a PostScript line only when the two points lie closer than the square root of
     * toleranceSq, so jumps are dropped; coordinates are scaled by factor and shifted first. With
     * toleranceSq 1,000,000, a segment from previousPoint's (10000, 10000) start to a sample at
     * (400, 300) has squared length about 1.86e8 and is skipped.
     */
    public void drawSegment(DoublePoint p1, DoublePoint p2, int toleranceSq, double factor, double offSetX,
                            double offSetY) {
        double dx = p1.getX() - p2.getX();
        double dy = p1.getY() - p2.getY();
        if (dx * dx + dy * dy < toleranceSq) {
            double ply = p1.getY() * factor + offSetY;
            double ply2 = p2.getY() * factor + offSetY;
            double plx = p1.getX() * factor + offSetX;
            double plx2 = p2.getX() * factor + offSetX;

            PostScriptWriter.drawLine(plx, ply, plx2, ply2);
        }
    }

    /**
     * Writes the curve to PostScriptWriter: traces it again in buffer mode, where addLocusPoint
     * hands each sample on to drawSegment as a segment from the one before (penX, penY and penZ
     * as factor and offsets), then traces it again for the screen.
     */
    public void writePostScript(int factor, int offSetX, int offSetY) {
        penX = factor;
        penY = offSetX;
        penZ = offSetY;
        toleranceSq = getMaxIterations();
        // While this is set buildShape starts no other trace; it is cleared before buildShape
        // below so the screen samples get rebuilt.
        Kernel.constructing = true;
        bufferMode = true;
        computeCurveEnds();
        bufferMode = false;
        Kernel.constructing = false;
        buildShape();
    }

    /**
     * Slots that have no copy yet are skipped.
     */
    public void drawChildren(Graphics2D g) {
        for (int i = 0; i < pointCount; i++) {
            ElementView curr = children[i];
            if (curr != null) {
                curr.paint(g);
            }
        }
    }

    public void paint(Graphics2D g) {
        if (!isBeyondLimit()) return;
        // Literal rendering shows the stored copies of the tracer's view instead of a polyline.
        if (((Line) element).getLiteralRendering()) {
            drawChildren(g);
            return;
        }
        Color cl2;
        // With the setting on, the curve takes the tracer's color, looked up in the primary camera
        // for a Point2 tracer and in the secondary camera otherwise.
        if (Settings.getBoolean("cinderella.loci.useTracerColor")) {
            System.out.println("lcft");
            locusLog.debug((Object) "lcft");
            Locus loc = (Locus) element.construction;
            if (loc.tracerColor instanceof Point2)
                cl2 = loc.tracerColor.getPrimaryColor(canvas.primaryCamera, getStyle());
            else
                cl2 = loc.tracerColor.getPrimaryColor(canvas.secondaryCamera, getStyle());
        } else {
            cl2 = getFillColor();
        }
        // The background color goes in as markedColor, so a marked curve gets a background-colored
        // ring under its stroke.
        drawPoints(g, 1, 0, 0, getBackgroundColor(), cl2);
    }

    public ColorTable getFontContext() {
        return ((ViewPort) canvas).fourthCamera;
    }

    /**
     * Draws the samples as dots joined by interpolated arcs (literal mode, or at most three
     * samples) or as polylines broken wherever neighbours are too far apart. factor and offsets
     * map stored coordinates to device pixels; paint passes 1, 0, 0.
     */
    public void drawPoints(Graphics g, int factor, int offSetX, int offSetY, Color markedColor, Color normalColor) {
        // Reset here because isNearby reads it for the break test.
        toleranceSq = getMaxIterations();
        if (literalMode || pointCount <= 3) {
            if (isMarked()) {
                g.setColor(markedColor);
                for (int i = 0; i < pointCount; i++) {
                    g.drawOval(((int) xCoords[i]) * factor + offSetX - 3, ((int) yCoords[i]) * factor + offSetY - 3, 6,
                            6);
                }
            }
            g.setColor(normalColor);

            for (int i = 0; i < pointCount; i++) {
                g.drawOval(((int) xCoords[i]) * factor + offSetX - 2, ((int) yCoords[i]) * factor + offSetY - 2, 4, 4);
                // The four indices are i-3 through i modulo pointCount, so the arcs wrap around
                // the end: for pointCount 3 and i = 0 they are 0, 1, 2, 0. The dots truncate each
                // coordinate before scaling, while the arcs scale the double first.
                drawBezierCurve(factor * xCoords[(i + 3 * pointCount - 3) % pointCount] + offSetX,
                        factor * yCoords[(i + 3 * pointCount - 3) % pointCount] + offSetY,
                        factor * xCoords[(i + pointCount - 2) % pointCount] + offSetX,
                        factor * yCoords[(i + pointCount - 2) % pointCount] + offSetY,
                        factor * xCoords[(i + pointCount - 1) % pointCount] + offSetX,
                        factor * yCoords[(i + pointCount - 1) % pointCount] + offSetY,
                        factor * xCoords[(i + pointCount - 0) % pointCount] + offSetX,
                        factor * yCoords[(i + pointCount - 0) % pointCount] + offSetY, g);
            }
        } else {
            // Each sample up to and including index pointCount joins the current run; the one
            // after it is only read for the break test. A break flushes the run without the far
            // point, which then starts the next run, so sentinels are never joined to real
            // samples.
            int index = 0;
            int i = 0;
            int px = (int) xCoords[i] * factor + offSetX;
            int py = (int) yCoords[i] * factor + offSetY;
            while (i <= pointCount) {
                polyXs[index] = px;
                polyYs[index] = py;
                int oldX = px;
                int oldY = py;
                i++;
                index++;
                px = (int) xCoords[i] * factor + offSetX;
                py = (int) yCoords[i] * factor + offSetY;

                // start a new polyline where the curve jumps
                if (!isNearby(oldX, oldY, px, py)) {
                    drawThickPolyline(g, markedColor, normalColor, polyXs, polyYs, index,
                            element.appearance.lineSize);
                    index = 0;
                }
            }
            // Flushes the final run.
            drawThickPolyline(g, markedColor, normalColor, polyXs, polyYs, index, element.appearance.lineSize);
        }
    }

    // cubic Lagrange interpolation through four points, drawn between the second and the third
    public void drawBezierCurve(double x1, double y1, double x2, double y2, double x3, double y3, double x4,
                                double y4, Graphics g) {
        // The nodes sit at t = 0, 1, 2 and 3, and t runs over [1, 2) in steps of 0.1, plotting
        // about ten single-pixel dots; at t = 1, c2 is 1 and the rest are 0, giving exactly the
        // second point.
        for (double t = 1; t < 2; t += 0.1) {
            double c1 = (t - 1) * (t - 2) * (t - 3) / (-6);
            double c2 = t * (t - 2) * (t - 3) / 2;
            double c3 = (-t * (t - 1) * (t - 3)) / 2;
            double c4 = t * (t - 1) * (t - 2) / 6;
            double bx = x1 * c1 + x2 * c2 + x3 * c3 + x4 * c4;
            double by = y1 * c1 + y2 * c2 + y3 * c3 + y4 * c4;
            g.drawLine((int) bx, (int) by, (int) bx, (int) by);
        }
    }

    /**
     * Callers use this as a squared pixel distance, not a count: 1,000,000 stands for 1000 pixels.
     */
    public int getMaxIterations() {
        return 1000000;
    }

    /**
     * Two screen points count as connected only if they lie within the toleranceSq distance and
     * their segment does not run from left of the view to right of it, or from above it to below.
     * On an 800-pixel-wide canvas, (-5, 100) and (900, 100) are 905 apart, under 1000, yet span
     * the width, so the line breaks there.
     */
    private boolean isNearby(int x1, int y1, int x2, int y2) {
        if ((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) > toleranceSq)
            return false;

        // Ordering each pair lets the spanning test check only the low end below 0 and the high
        // end past the size.
        if (x1 > x2) {
            int i = x1;
            x1 = x2;
            x2 = i;
        }
        if (y1 > y2) {
            int i = y1;
            y1 = y2;
            y2 = i;
        }
        if ((x1 < 0 && x2 > canvas.getWidth()) || (y1 < 0 && y2 > canvas.getHeight()))
            return false;

        return true;
    }

    public boolean hitChildren(int mx, int my) {
        for (int i = 0; i < pointCount; i++) {
            if (children[i].hitTest(mx, my)) return true;
        }
        return false;
    }

    public boolean hitTest(int mx, int my) {
        return isHit(mx, my);
    }

    /**
     * Hits when the point is within 6 pixels of some stored segment's line and inside its bounding
     * box grown by 6. Segments of zero length or with squared length of 1,000,000 or more, such as
     * jumps to the sentinels, are skipped. For segment (0,0)-(10,0) and point (5,5), cross is 50
     * and 2500/100 = 25 < 36, a hit; at (5,7) it is 4900/100 = 49, a miss.
     */
    public boolean isHit(int px, int py) {
        if (((Line) element).getLiteralRendering()) {
            return hitChildren(px, py);
        }

        int limit = getMaxIterations();

        for (int seg = 0; seg < pointCount - 1; seg++) {
            int x1 = (int) xCoords[seg];
            int y1 = (int) yCoords[seg];
            int x2 = (int) xCoords[seg + 1];
            int y2 = (int) yCoords[seg + 1];
            long dx = x2 - x1;
            long dy = y2 - y1;
            long lengthSq = dx * dx + dy * dy;
            if (lengthSq != 0L && lengthSq < limit) {
                // cross * cross / lengthSq is the squared distance of the point from the segment's line
                long cross = x1 * y2 - x2 * y1 + x2 * py - px * y2 + px * y1 - x1 * py;
                if (cross * cross / lengthSq < 36L) {
                    if (px > (x1 < x2 ? x1 : x2) - 6D && px < (x1 < x2 ? x2 : x1) + 6D
                            && py > (y1 < y2 ? y1 : y2) - 6D && py < (y1 < y2 ? y2 : y1) + 6D)
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Runs one trace pass, appending mapped samples from pointIndex on, and sets pointCount to the
     * new total. The parameter maxPoints shadows the field: it caps the steps of this pass (990
     * from every caller), while addLocusPoint still enforces the array capacity.
     */
    public void computeLocus(int maxPoints) {
        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();
        viewCenterX = canvas.getWidth() / 2;
        viewCenterY = canvas.getHeight() / 2;
        // Squared half-diagonal, for example 400² + 300² = 250000 for an 800×600 view.
        viewDiagonalSq = viewCenterX * viewCenterX + viewCenterY * viewCenterY;
        maxDistanceSq = viewDiagonalSq;
        int i = 0;
        // Seeds buffer mode's first segment with a far point so drawSegment drops it.
        previousPoint.setLocation(10000D, 10000D);
        // A trace runs only for a visible element that is selectable or on a dirty canvas, and not
        // when classify reports 1; locus.finish runs either way.
        enabled = ((PGElement) element).visible && (((PGElement) element).selectable || canvas.dirty);
        enabled = enabled && locus.classify(evolutePoint) != 1;
        if (enabled) {

            // Outside literal and buffer modes, progress marks are drawn straight onto the canvas
            // in rows 0–5, while it is on the screen (else it has no graphics). The fillRect below
            // clears them.
            Graphics g = canvas.getGraphics();
            boolean marks = !literalMode && !bufferMode && g != null;
            if (!literalMode && !bufferMode)
                Kernel.graphics = g;
            // Two seed samples one step apart fill tracerPoint and lastPoint, so adjustStep has
            // three points from the first iteration on.
            addEvolutePoint(tracerPoint, stepSize);
            addLocusPoint(tracerPoint);
            locus.step(stepSize, evolutePoint);
            addEvolutePoint(lastPoint, stepSize);
            addLocusPoint(lastPoint);
            hitFlag = 0;
            evaluationFlag = 0;
            evaluationFlag2 = 0;
            // Stops at the first nonzero flag from a step or probe, or after maxPoints steps.
            for (int j = 0; hitFlag == 0 && evaluationFlag == 0 && evaluationFlag2 == 0 && j < maxPoints; j++) {
                if (marks) {
                    Kernel.markerX = j;
                    g.setColor(Color.blue);
                    g.drawLine(j, 0, j, 5);
                }
                hitFlag = locus.step(stepSize, evolutePoint);
                addEvolutePoint(candidatePoint, stepSize);
                // adjustStep changes stepSize only for the next step, since this candidate is
                // already taken; literal mode keeps the step fixed.
                if (!literalMode)
                    adjustStep();

                addLocusPoint(candidatePoint);
                // Slides the three-point window forward; lastPoint must be copied into tracerPoint
                // before it is overwritten.
                tracerPoint.setLocation(lastPoint);
                lastPoint.setLocation(candidatePoint);
            }
            // Includes samples from an earlier pass, since pointIndex is not reset here.
            pointCount = pointIndex;
            if (marks) {
                g.setColor(canvas.viewSet.getBackground());
                g.fillRect(0, 0, viewWidth, 6);
                g.dispose();
            } else if (g != null) {
                g.dispose();
            }
        }
        Kernel.graphics = null;
        locus.finish();
    }

    /**
     * Literal counterpart of computeLocus: after each fixed step it rebuilds the tracer's view and
     * stores a copy through addChild, with no step control. The loop also stops at this.maxPoints,
     * the children capacity, because addChild itself never tests pointIndex against the array
     * size.
     */
    public void computeLocusLiteral(int maxPoints) {
        enabled = ((PGElement) element).visible && (((PGElement) element).selectable || canvas.dirty);
        enabled = enabled && locus.classify(evolutePoint) != 1;
        if (enabled) {
            hitFlag = 0;
            for (int j = 0; hitFlag == 0 && j < maxPoints && pointIndex < this.maxPoints; j++) {
                hitFlag = locus.step(stepSize);
                elementFactory.buildShape();
                addChild();
            }
            pointCount = pointIndex;
        }
        locus.finish();
    }

    public void updateDraft() {
    }

    /**
     * Takes over the port's current mapping before a trace; a view that caches parts of it (the
     * origin and scale of a Euclidean port, the rotation and size of a sphere) overrides this.
     */
    public void refresh() {
    }

    public boolean unusedFlag = false;
    public Vector pointVector = new Vector();

    /**
     * Recomputes the samples for the current drawMode; each trace branch runs only while
     * Kernel.constructing is false and holds it during the trace.
     */
    public void buildShape() {
        refresh();
        bufferMode = false;
        boolean lit = false;
        if (element != null)
            lit = ((Line) element).getLiteralRendering();
        if (lit) {
            literalMode = true;
            if (!Kernel.constructing) {
                Kernel.constructing = true;
                computeTracerLiteral();
                Kernel.constructing = false;
            }
            return;
        }

        // Mode 0 skips the trace while locus.anchor is the focus element, unless the line is
        // restricted, leaving the previous samples in place.
        if (canvas.drawMode.value == 0 && !Kernel.constructing
                && (Kernel.focusElement != locus.anchor || ((Line) element).isRestricted())) {
            Kernel.constructing = true;
            literalMode = false;
            computeCurveEnds();
            Kernel.constructing = false;
        }
        if (canvas.drawMode.value == 2) {
            literalMode = false;
            updateDraft();
        }
        // Mode 1 sets literalMode, so the trace runs with a fixed step and drawPoints shows dots
        // with interpolated arcs.
        if (canvas.drawMode.value == 1) {
            literalMode = true;
            if (!Kernel.constructing) {
                Kernel.constructing = true;
                computeTracer();
                Kernel.constructing = false;
            }
        }
    }

    /**
     * Only mode 0 passes the index on to the superclass; other modes ignore it.
     */
    public void setIndex(int i) {
        if (canvas.drawMode.value == 0)
            super.setIndex(i);
    }

    /**
     * Two-sided trace from the current parameter: up to 990 steps forward at +0.02 and 990
     * backward at -0.02, each followed by a sentinel. The middle sentinel takes a slot; the
     * closing one is written at pointIndex without advancing it, so after an enabled pass it sits
     * at index pointCount.
     */
    private void computeBounds() {
        pointCount = 0;
        pointIndex = 0;
        stepSize = 0.02D;
        computeLocus(990);
        xCoords[pointIndex] = 10000D;
        yCoords[pointIndex] = 10000D;
        pointIndex++;
        stepSize = -0.02D;
        computeLocus(990);
        xCoords[pointIndex] = 10000D;
        yCoords[pointIndex] = 10000D;
    }

    /**
     * Literal two-sided trace with ±stepBase and no sentinels, then stepBase is scaled by
     * pointCount / getDraftingPointsPlus(): 50 copies against 100 wanted halve it for the next
     * trace.
     */
    private void computeLiteralBounds() {
        pointCount = 0;
        pointIndex = 0;
        stepSize = stepBase;
        computeLocusLiteral(990);
        stepSize = -stepBase;
        computeLocusLiteral(990);
        if (enabled) {
            double factor = (double) pointCount / (double) ((Line) element).getDraftingPointsPlus();
            stepBase = stepBase * factor;
        }
    }

    /**
     * Mode 1 trace: ArrowSegment loci get the two-sided computeBounds at a fixed ±0.02 with no
     * rescale, other loci one forward pass at stepBase followed by the proportional rescale, so
     * 300 samples against 100 wanted triple stepBase.
     */
    public void computeTracer() {
        setDraftParams();
        if (((Locus) locus).segment instanceof ArrowSegment) {
            computeBounds();
            return;
        }
        pointCount = 0;
        pointIndex = 0;
        stepSize = stepBase;
        computeLocus(990);
        if (enabled) {
            double factor = (double) pointCount / (double) ((Line) element).getDraftingPointsPlus();
            stepBase = stepBase * factor;
        }
    }

    /**
     * Moves stepBase by a factor of 1.2 only when the copy count misses getDraftingPointsPlus() by
     * more than 5: with 100 wanted, 94 copies divide it by 1.2, while 95 to 105 leave it alone.
     */
    public void computeTracerLiteral() {
        setDraftParams();
        if (((Locus) locus).segment instanceof ArrowSegment) {
            computeLiteralBounds();
            return;
        }
        pointCount = 0;
        pointIndex = 0;
        stepSize = stepBase;
        computeLocusLiteral(990);
        if (enabled) {
            if (pointCount < ((Line) element).getDraftingPointsPlus() - 5)
                stepBase /= 1.2D;
            if (pointCount > ((Line) element).getDraftingPointsPlus() + 5)
                stepBase *= 1.2D;
        }
    }

    /**
     * Mode 0 and PostScript trace with an adaptive step starting at ±0.001; ArrowSegment loci get
     * a backward pass after a sentinel, laid out as in computeBounds.
     */
    public void computeCurveEnds() {
        setDraftParams();
        pointCount = 0;
        pointIndex = 0;
        stepSize = 0.001D;
        computeLocus(990);
        if (((Locus) locus).segment instanceof ArrowSegment) {
            xCoords[pointIndex] = 10000D;
            yCoords[pointIndex] = 10000D;
            pointIndex++;
            stepSize = -0.001D;
            computeLocus(990);
            xCoords[pointIndex] = 10000D;
            yCoords[pointIndex] = 10000D;
        } else {
            // drawPoints walks up to and including index pointCount, so stepping both back makes
            // that bound the last stored sample instead of the slot after it.
            pointIndex--;
            pointCount--;
        }
    }

    /**
     * Output of computeTangent in addEvolutePoint.
     */
    public Vec evoluteScratch = new Vec();

    /**
     * In buffer mode nothing is stored: the point only extends the PostScript path from
     * previousPoint. Otherwise samples go into xCoords/yCoords while pointIndex is below 997,
     * leaving the last three slots for the sentinels and drawPoints' look-ahead; samples past that
     * are dropped while the trace goes on.
     */
    public void addLocusPoint(DoublePoint dp) {
        if (bufferMode) {
            drawSegment(previousPoint, dp, toleranceSq, penX, penY, penZ);
            previousPoint.setLocation(dp);
            return;
        }
        if (pointIndex < maxPoints - 3) {
            xCoords[pointIndex] = dp.getX();
            yCoords[pointIndex] = dp.getY();
            pointIndex++;
        }
    }

    /**
     * Fills the children slot at pointIndex from the current state of elementFactory, creating the
     * copy once and reusing it on later traces, then advances pointIndex.
     */
    public void addChild() {
        if (children[pointIndex] == null) {
            children[pointIndex] = elementFactory.copy();
            children[pointIndex].setStyle(new Attribute());
        }
        // Source appearance: each copy takes the tracer's appearance, with point size, line size
        // and alpha from the locus line, and the line's appearanceMode is set to 2.
        if (((Line) element).inheritSourceAppearance) {
            ((Line) element).appearanceMode.setValue(2);
            children[pointIndex].getStyle().copyFrom(locusElement.getAppearance());
            children[pointIndex].getStyle().setPointSize(element.getAppearance().getPointSize());
            children[pointIndex].getStyle().setLineSize(element.getAppearance().getLineSize());
            children[pointIndex].getStyle().setAlpha(element.getAppearance().getAlpha());
        } else {
            children[pointIndex].getStyle().copyFrom(element.getAppearance());
        }

        children[pointIndex].setOriginal(element);
        children[pointIndex].weedOut = true;
        children[pointIndex].buildShape();
        pointIndex++;
    }

    /**
     * Of these, errorLow, speedLimitLow, growFactor and shrinkFactor decide adjustStep's outcome;
     * evolute mode uses thresholds ten times smaller, grows more gently and shrinks harder.
     */
    public void setDraftParams() {
        if (evoluteMode) {
            speedLimitHigh = 100D;
            speedLimitLow = 1.0D;
            errorLow = 0.1D;
            errorHigh = 10D;
            growFactor = 1.5D;
            shrinkFactor = 4D;
            return;
        } else {
            speedLimitHigh = 100D;
            speedLimitLow = 10D;
            errorLow = 1.0D;
            errorHigh = 10D;
            growFactor = 1.7D;
            shrinkFactor = 3.7D;
            return;
        }
    }

    /**
     * d is twice the signed area of the triangle tracerPoint, lastPoint, candidatePoint, so d²
     * measures how far the newest sample bends off the last chord. Outside evolute mode, (0,0),
     * (1,0), (2,0.3) give d = 0.3, d² = 0.09 < 1, and the step grows by 1.7; (2,5) gives d² = 25 >
     * 10, and it shrinks by 3.7; between 1 and 10 it stays.
     */
    public void adjustStep() {
        // Only candidates within 150 pixels of the view steer the step; off-screen samples leave
        // it as it is.
        if (candidatePoint.getX() > -150.0D && candidatePoint.getX() < (double) (viewWidth + 150)
                && candidatePoint.getY() > -150.0D && candidatePoint.getY() < (double) (viewHeight + 150)) {
            double d = lastPoint.getX() * candidatePoint.getY() + candidatePoint.getX() * tracerPoint.getY()
                    + tracerPoint.getX() * lastPoint.getY() - lastPoint.getY() * candidatePoint.getX()
                    - candidatePoint.getY() * tracerPoint.getX() - tracerPoint.getY() * lastPoint.getX();
            if (d * d > speedLimitHigh) {

            }
            if (d * d < errorLow) {
                stepSize *= growFactor;
            } else if (d * d > speedLimitLow) {
                stepSize /= shrinkFactor;
            }
        }
        // Past 100 on Kernel.drawCounter the step doubles on each call and the stepBase/4 cap
        // below no longer applies.
        if (Kernel.drawCounter > 100) {
            stepSize *= 2.0D;
        }
        // Otherwise positive steps are capped at stepBase/4: with the default stepBase of 0.02,
        // the 0.001 start of computeCurveEnds grows to 0.0017, then 0.00289, and so on until it is
        // held at 0.005.
        if (stepSize > stepBase / 4D && Kernel.drawCounter <= 100) {
            stepSize = stepBase / 4D;
        }
    }
}
