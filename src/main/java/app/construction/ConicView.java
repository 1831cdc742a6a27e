/*
 * Turns a conic element's 3x3 matrix of complex entries into cached screen geometry and paints it.
 * buildShape picks one of three paths: a pair of lines when the determinant is zero
 * (updateFromPoints), a plain circle, or a scan that solves a quadratic per pixel row (per column
 * when swapped, along diagonals via computeRotated) and stores the two roots in branch arrays A to
 * D with counts splitA to splitD. paint and fillSegments only read these arrays, so buildShape
 * must run after the matrix or view changes for the drawing to be current. ensureCapacity sizes
 * the arrays to the view before a scan.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

/**
 * Draws a conic on a view.
 */

public final class ConicView extends ElementBase implements ConstructionContext {

    /**
     * Outputs of computeCoefficients for the most recent scan line; callers copy them out right
     * after each call because the next call overwrites them.
     */
    private double midX, midY;
    private Matrix3 conic = new Matrix3(), conicTmp = new Matrix3();
    private Vec tmpVec = new Vec();
    /**
     * Scan state: A is the chord centre advanced by B each row, C the squared half width advanced
     * by D, which is itself advanced by E. With samples C=10, 7, 6 the differences are D=-3, E=2,
     * giving following rows C=7, 6, 7, so each later row needs only additions.
     */
    private double xPlus, xMinus, sqrtN, yStart, yMid, yEnd, xStart, xMid, A, B, C, D, E;
    private Point pixel = new Point();
    /**
     * A and B hold the plus and minus roots for rows before the first row with no real chord, C
     * and D the rows after it; polyX/polyY are the polygon buffer filled by addPoint.
     */
    private int[] xsA, ysA, xsB, ysB, xsC, ysC, xsD, ysD, polyX, polyY;
    /**
     * Counts paired as xsA-splitA, xsB-splitC, xsC-splitB, xsD-splitD; paint and fillSegments rely
     * on this pairing.
     */
    private int splitA, splitB, splitC, splitD;
    private DoublePoint center = new DoublePoint(), radiusPoint = new DoublePoint(),
            tmp = new DoublePoint();
    private Vec axis = new Vec();
    /**
     * After the circle path in buildShape this is the radius in pixels, already multiplied by the
     * view scale.
     */
    private double radius = 60.0;
    /**
     * Scratch values rewritten by each computeCoefficients call.
     */
    public Complex AA = new Complex(), BB = new Complex(), CC = new Complex();
    public Complex DD = new Complex(), EE = new Complex(), FF = new Complex();
    public Complex GG = new Complex(), HH = new Complex(), II = new Complex();
    public Complex JJ = new Complex(), KK = new Complex(), LL = new Complex();
    public Complex MM = new Complex(), NN = new Complex(), OO = new Complex();
    public boolean swapped = false; //  x and y roles of the matrix are exchanged
    public boolean drawCircle = false;//  paint as a plain circle
    /**
     * When set and the style's render flag is on, paint and hitTest hand over entirely to this
     * widget and buildShape refreshes it.
     */
    public Widget listener;
    private Vec AVec = new Vec(), BVec = new Vec();
    private boolean same;
    /**
     * Array length last chosen by ensureCapacity; together with sized it decides whether the
     * arrays must be reallocated.
     */
    public int sizeCap = 0;
    public boolean sized = false;




    /**
     * Returns the centre for 1 and for any unknown number, the radius point for 2; the fields
     * themselves are returned, not copies.
     */
    public DoublePoint getPoint(int nr) {
        switch (nr) {
            case 1:
                return center;
            case 2:
                return radiusPoint;
            default:
                return center;
        }
    }

    public int getCount() {
        return 5;
    }

    /**
     * Only one widget is kept; a second call replaces the first.
     */
    public void addElement(Widget w) {
        listener = w;
    }

    /**
     * initArrays runs here so updateFromPoints can write indices 0 and 1 before ensureCapacity has
     * ever run.
     */
    public ConicView(PGElement e, ViewPort p) {
        super(e, p);
        initArrays();
    }

    /**
     * Two slots are enough for the line-pair path, which only writes indices 0 and 1 with counts
     * of 2.
     */
    public void initArrays() {
        xsA = new int[2];
        ysA = new int[2];
        xsB = new int[2];
        ysB = new int[2];
        xsC = new int[2];
        ysC = new int[2];
        xsD = new int[2];
        ysD = new int[2];
        polyX = new int[2 * xsA.length + 10];
        polyY = new int[2 * xsA.length + 10];

    }

    /**
     * For an 800x600 view size is 1615. A row scan covers height+9 (or width+9) rows and the
     * diagonal scan 2*max+12 rows plus one appended closing point, so this length holds every
     * scan. Reallocating drops old contents, so it must run before the scan fills the arrays, not
     * after.
     */
    public void ensureCapacity() {
        int size = 2 * Math.max(canvas.getHeight(), canvas.getWidth()) + 15;
        if (size != sizeCap || sized == false || xsA.length < 3) {
            sized = true;
            sizeCap = size;
            xsA = new int[size];
            ysA = new int[size];
            xsB = new int[size];
            ysB = new int[size];
            xsC = new int[size];
            ysC = new int[size];
            xsD = new int[size];
            ysD = new int[size];
            polyX = new int[2 * size + 10];
            polyY = new int[2 * size + 10];

        }

    }

    public void paint(Graphics2D g) {

        // Paint order: hand over to the listener if rendering, otherwise fill area, then outline.
        Attribute s = getStyle();
        if ((listener != null) && (s.render)) {
            listener.paint(g);
            return;
        }
        // Nothing is drawn unless the element is beyond its limit or selected.
        if ((! isBeyondLimit()) && (! isSelected())) {
            return;
        }
        Color fillColor = getFillColor();
        Color strokeColor = getStrokeColor();
        // For thick lines the fill colour is blended with the view background.
        if (s.lineSize > 1) {
            fillColor = ColorUtil.blendWithAlpha(fillColor, canvas.viewSet.getBackground());
        }
        int j;
        int size;
        // Clipping mode 2 draws the whole conic once per input point, each time clipped to a
        // square around that point; any other mode makes a single unclipped pass with ii = -1.
        if (s.clipping == 2) {
            j = 0;
            size = element.inputList.size();
        } else {
            j = -1;
            size = 0;
        }
        Graphics g2;
        for (int ii = j; ii < size; ii++) {
            if (ii > -1) {
                Point2 P = (Point2) element.inputList.elementAt(ii);
                canvas.persistence.updatePoint(P.coordinates, pixel);
                int w = P.appearance.pointSize;
                // With pointSize 3 and the point at (100,50) the clip square is (97,47) with side
                // 7.
                pixel.x -= w;
                pixel.y -= w;
                // A separate Graphics copy keeps the clip from leaking into the caller's context;
                // it is disposed at the end of the pass.
                g2 = g.create();
                g2.clipRect(pixel.x, pixel.y, 2 * w + 1, 2 * w + 1);
            } else {
                g2 = g;
            }
            if (drawCircle) { //  Paint the conic as a plain circle
                if (s.getFillVisibility() > 0) {
                    g2.setColor(getAreaColor());
                    Painter.fillCircle(g2, radius, center.getX(), center.getY());
                }
                drawCircle(g2, strokeColor, fillColor, radius, center.getX(), center.getY(), s.lineSize);
            }
            if (! drawCircle) {
                if (s.getFillVisibility() > 0) {
                    // When swapped the arrays store scan index and root position the other way
                    // round, so passing the y arrays as x restores screen coordinates.
                    if (swapped == false) {
                        fillSegments(g2, canvas, xsA, ysA, xsB, ysB,
                                splitA, splitC, xsC, ysC, xsD, ysD, splitB, splitD);
                    } else {
                        fillSegments(g2, canvas, ysA, xsA, ysB, xsB,
                                splitA, splitC, ysC, xsC, ysD, xsD, splitB, splitD);
                    }
                }
                // Each branch array is drawn with its own count, following the A-splitA, B-splitC,
                // C-splitB, D-splitD pairing.
                if (swapped == false) {
                    fillSpan(g2, strokeColor, fillColor, xsA, ysA, splitA, s.lineSize);
                    fillSpan(g2, strokeColor, fillColor, xsB, ysB, splitC, s.lineSize);
                    fillSpan(g2, strokeColor, fillColor, xsC, ysC, splitB, s.lineSize);
                    fillSpan(g2, strokeColor, fillColor, xsD, ysD, splitD, s.lineSize);
                } else {
                    fillSpan(g2, strokeColor, fillColor, ysA, xsA, splitA, s.lineSize);
                    fillSpan(g2, strokeColor, fillColor, ysB, xsB, splitC, s.lineSize);
                    fillSpan(g2, strokeColor, fillColor, ysC, xsC, splitB, s.lineSize);
                    fillSpan(g2, strokeColor, fillColor, ysD, xsD, splitD, s.lineSize);
                }
            }
            if (ii > -1) {
                g2.dispose();
            }
        }
    }

    public Polygon poly = new Polygon();
    /**
     * Number of entries used in polyX/polyY; addPoint appends here, relying on polyX having
     * 2*size+10 slots from ensureCapacity.
     */
    public int pCount = 0;

    private void addPoint(int x, int y) {
        polyX[pCount] = x;
        polyY[pCount] = y;
        pCount++;
    }

    private void clearPoints() {
        pCount = 0;
    }

    /*
       Fills the interior of the conic. A branch that runs across the whole
       view is closed by points far outside the visible area.
     */
    private void fillSegments(Graphics g, ViewPort p,
            int[] xsA, int[] ysA, int[] xsB, int[] ysB, int splitA,
            int splitC, int[] xsC, int[] ysC, int[] xsD, int[] ysD,
            int splitB, int splitD) {
        // fillPolygon is given pCount - 1 points, leaving out the repeated first corner, since the
        // polygon closes itself.
        g.setColor(getAreaColor());
        double WallsArtifact = 1.0;
        if ((1e-05 / tmpComplex.abs()) > 100.0) {
        }

        // splitA equals height+9 (or width+9 when swapped) exactly when branch A had a real chord
        // on every scanned row from -5 to size+3, that is, the branch crosses the whole view. If
        // the conic also reaches the far-out test line, each branch is filled towards the outside
        // instead of towards the other branch.
        if (isOnScreen() && ((splitA == p.getWidth() + 9) || (splitA == p.getHeight() + 9)))  //  Then we draw a polygon
        {
            // Row scan: branch A is closed at x = 5000 on its first and last rows, filling to its
            // right; branch B, walked backwards, is closed at x = -5000, filling to its left.
            if ((splitA == p.getHeight() + 9) && (splitA > 1)) {
                clearPoints();
                addPoint(5000, ysA[0]);
                for (int k = 0; k < splitA; k++) {
                    addPoint(xsA[k], ysA[k]);
                }
                addPoint(5000, ysA[splitA - 1]);
                addPoint(5000, ysA[0]);
                g.fillPolygon(polyX, polyY, pCount - 1);
                clearPoints();
                addPoint(-5000, ysB[splitC - 1]);
                for (int k = splitC - 1; k >= 0; k--) {
                    addPoint(xsB[k], ysB[k]);
                }
                addPoint(-5000, ysB[0]);
                addPoint(-5000, ysB[splitC - 1]);
                g.fillPolygon(polyX, polyY, pCount - 1);
            }
            // Column scan: same construction with the closing points at y = 5000 and y = -5000.
            if ((splitA == p.getWidth() + 9) && (splitA > 1)) {
                clearPoints();
                addPoint(xsA[0], 5000);
                for (int k = 0; k < splitA; k++) {
                    addPoint(xsA[k], ysA[k]);
                }
                addPoint(xsA[splitA - 1], 5000);
                addPoint(xsA[0], 5000);
                g.fillPolygon(polyX, polyY, pCount - 1);
                clearPoints();
                addPoint(xsB[splitC - 1], -5000);
                for (int k = splitC - 1; k >= 0; k--) {
                    addPoint(xsB[k], ysB[k]);
                }
                addPoint(xsB[0], -5000);
                addPoint(xsB[splitC - 1], -5000);
                g.fillPolygon(polyX, polyY, pCount - 1);
            }
        } else  //  Otherwise fill between the two branches
        {
            // Walking down one branch and back up the other gives a closed outline of the
            // interior; A with B covers the rows before the gap, C with D those after it.
            clearPoints();
            if (splitA > 1) {
                for (int k = 0; k < splitA; k++) {
                    addPoint(xsA[k], ysA[k]);
                }
                for (int k = splitC - 1; k >= 0; k--) {
                    addPoint(xsB[k], ysB[k]);
                }
                g.fillPolygon(polyX, polyY, pCount - 1);
            }
            clearPoints();
            if (splitB > 1) {
                for (int k = 0; k < splitB; k++) {
                    addPoint(xsC[k], ysC[k]);
                }
                for (int k = splitD - 1; k >= 0; k--) {
                    addPoint(xsD[k], ysD[k]);
                }
                g.fillPolygon(polyX, polyY, pCount - 1);
            }
        }
    }

    // Handles conics without squared terms by scanning along the diagonals.
    private boolean computeRotated() {

        // Returns false when the xy entry is almost zero (squared modulus below 1e-5), so
        // buildShape falls back to swapAxes.
        if (((conic.re01 * conic.re01) + (conic.im01 * conic.im01)) < 0.00001) {
            return false;
        }
        // Rotates the matrix by 45 degrees using cos = sin = sqrt(0.5). For xy = 1 (m00 = m11 = 0,
        // m01 = 1) this gives R = -1, U = 1, T = 0, so the xy term vanishes and the row scan can
        // divide by a nonzero x squared coefficient. The matrix is changed in place.
        double s20 = Math.sqrt(0.5);
        double S = 1 / s20;
        double R = (conic.re00 + conic.re11) / 2 - conic.re01;
        double R2 = (conic.im00 + conic.im11) / 2 - conic.im01;
        double T = (conic.re00 - conic.re11) / 2;
        double T2 = (conic.im00 - conic.im11) / 2;
        double U = (conic.re00 + conic.re11) / 2 + conic.re01;
        double U2 = (conic.im00 + conic.im11) / 2 + conic.im01;
        double E2 = s20 * (conic.re02 - conic.re12);
        double E4 = s20 * (conic.im02 - conic.im12);
        double E6 = s20 * (conic.re02 + conic.re12);
        double E8 = s20 * (conic.im02 + conic.im12);
        conic.re00 = R;
        conic.im00 = R2;
        conic.re01 = T;
        conic.im01 = T2;
        conic.re10 = T;
        conic.im10 = T2;
        conic.re11 = U;
        conic.im11 = U2;
        conic.re02 = E2;
        conic.im02 = E4;
        conic.re20 = E2;
        conic.im20 = E4;
        conic.re12 = E6;
        conic.im12 = E8;
        conic.re21 = E6;
        conic.im21 = E8;

        int lX = ((Transform3) canvas.persistence).origin.x;
        int lY = ((Transform3) canvas.persistence).origin.y;
        double lA = ((Transform3) canvas.persistence).scale;
        // dX and dY offset the rotated scan, built from the view origin, scale and the value
        // dragTo gives for pixel (0,0).
        double dX = -0.5 * lY + 0.5 * lX;
        canvas.persistence.dragTo(0.0, 0.0, tmpVec);
        double dY = -s20 * (tmpVec.xr + tmpVec.zr) * lA - lY;


        // Each scan row yC puts its points on the diagonal x + y = 2*yC, so rows up to 2*lH are
        // needed to sweep sums up to width + height.
        int lH = Math.max(canvas.getSize().width + 3, canvas.getSize().height + 3);
        // Three neighbouring samples, spaced sqrt(2) apart, give the start value and the first and
        // second differences for the additive scan.
        computeCoefficients(-5 * S - dY, conic);
        xStart = midX;
        yStart = midY;
        computeCoefficients(-4 * S - dY, conic);
        xMid = midX;
        yMid = midY;
        computeCoefficients(-3 * S - dY, conic);
        yEnd = midY;

        int[] xA = xsA, yA = ysA, xB = xsB, yB = ysB;
        int xAc = 0, xBc = 0, xCc = 0;
        A = xStart;
        B = xMid - xStart;
        C = yStart;
        D = yMid - yStart;
        E = yEnd - yMid - (yMid - yStart);
        for (int yC = -5; yC <= 2 * lH; yC++) {
            if (C > 0) {
                sqrtN = Math.sqrt(C);
                xPlus = lA * s20 * (A + sqrtN) + dX;
                xMinus = lA * s20 * (A - sqrtN) + dX;
                // Roots are clamped to plus or minus 10000 so pixel sums stay small even when a
                // branch runs far off the view.
                double xPl = (xPlus < -10000 ? -10000 : (xPlus > 10000 ? 10000 : (int) xPlus));
                double xMin = (xMinus < -10000 ? -10000 : (xMinus > 10000 ? 10000 : (int) xMinus));
                xA[xAc] = (int) (yC + xPl);
                yA[xAc++] = (int) (yC - xPl);
                xB[xBc] = (int) (yC + xMin);
                yB[xBc++] = (int) (yC - xMin);

            } else {
                // The first row with no real chord ends the first segment: its counts are saved
                // and writing moves to the C and D arrays. Later rows without a chord are skipped,
                // so any further gap is not split again.
                xCc++;
                if (xCc == 1) {
                    xA = xsC;
                    yA = ysC;
                    xB = xsD;
                    yB = ysD;
                    splitA = xAc;
                    splitC = xBc;
                    // Slot 0 of xsC is left free for the copy of xsD[0] made after the loop, so C
                    // and D start at the same point.
                    xAc = 1;
                    xBc = 0;
                }
            }
            A += B;

            C += D;
            D += E;
        }
        // After a gap, C is joined to D at its first point. The other join closes the first
        // segment by appending A's last point to B, or, when there was no first segment, closes
        // the second by appending C's last point to D.
        if (xCc != 0) {
            xsC[0] = xsD[0];
            ysC[0] = ysD[0];
            splitB = xAc;
            splitD = xBc;
            if (splitA == 0) {
                xsD[splitD] = xsC[splitB - 1];
                ysD[splitD++] = ysC[splitB - 1];
            } else {
                xsB[splitC] = xsA[splitA - 1];
                ysB[splitC++] = ysA[splitA - 1];

            }
        } else {
            splitA = xAc;

            splitC = xBc;
            splitB = 0;
            splitD = 0;

        }
        return true;

    }

    /**
     * Exchanges x and y: the diagonal entries and the linear terms 02/12 and 20/21 are swapped,
     * while 01 stays put since it is shared by both axes. The swapped flag tells the scan and
     * paint to exchange coordinates too.
     */
    private void swapAxes(Matrix3 C) {
        double c;
        c = C.re00;
        C.re00 = C.re11;
        C.re11 = c;
        c = C.im00;
        C.im00 = C.im11;
        C.im11 = c;
        c = C.re02;
        C.re02 = C.re12;
        C.re12 = c;
        c = C.im02;
        C.im02 = C.im12;
        C.im12 = c;
        c = C.re20;
        C.re20 = C.re21;
        C.re21 = c;
        c = C.im20;
        C.im20 = C.im21;
        C.im21 = c;
        swapped = true;
    }

    /**
     * Holds the determinant set in buildShape; fillSegments also reads it.
     */
    private Complex tmpComplex = new Complex();
    private Vec xvec = new Vec(), yvec = new Vec(), tmpvec = new Vec();
    private Matrix3 tmp3 = new Matrix3();

    private void updateFromPoints() {
        // Same circle radius computation as in buildShape; a radius below 0.0001 or NaN parks both
        // branches at -1000.
        if ((((ElementData) element).isCircle) && (canvas.isPolar() == false)) {
            double x = -conic.re20 / conic.re00;
            double y = -conic.re21 / conic.re11;
            double p2 = (conic.re00 * (x * x + y * y) + 2 * conic.re20 * x + 2 * conic.re21 * y + conic.re22) / conic.re00;
            radius = Math.sqrt(p2 > 0 ? p2 : -p2);
            if ((radius < 0.0001) || Double.isNaN(radius)) {
                xsA[0] = -1000;
                ysA[0] = -1000;
                xsA[1] = -1000;
                ysA[1] = -1000;
                xsB[0] = -1000;
                ysB[0] = -1000;
                xsB[1] = -1000;
                ysB[1] = -1000;
                splitA = 2;
                splitC = 2;
                splitB = 0;
                splitD = 0;
            }
        }

        EuclideanPort eP = (EuclideanPort) canvas;
        swapped = false;

        // A matrix with zero determinant is split into two lines, xvec and yvec; each real line is
        // cut with two outer border lines of the view, and each cut is mapped to a pixel.
        tmp3.set(conic).normalize();
        tmp3.splitLines(xvec, yvec);
        xvec.normalize();
        yvec.normalize();
        if (xvec.isReal()) {
            enabled = ((PGElement) element).visible;
            // Lines closer to horizontal are cut with the left and right borders, the others with
            // top and bottom, so each line is cut with the borders it is least parallel to.
            if (xvec.isMoreHorizontal()) {
                // The cross product of two lines in homogeneous coordinates is their point of
                // intersection.
                tmpvec.cross(eP.outerLeft, xvec);
                eP.coordinateSystem.applyDrag(tmpvec, tmp);
                xsA[0] = (int) tmp.getX();
                ysA[0] = (int) tmp.getY();
                tmpvec.cross(eP.outerRight, xvec);
                eP.coordinateSystem.applyDrag(tmpvec, tmp);
                xsA[1] = (int) tmp.getX();
                ysA[1] = (int) tmp.getY();
            } else {
                tmpvec.cross(eP.outerTop, xvec);
                eP.coordinateSystem.applyDrag(tmpvec, tmp);
                xsA[0] = (int) tmp.getX();
                ysA[0] = (int) tmp.getY();
                tmpvec.cross(eP.outerBottom, xvec);
                eP.coordinateSystem.applyDrag(tmpvec, tmp);
                xsA[1] = (int) tmp.getX();
                ysA[1] = (int) tmp.getY();
            }
        } else {
            // A line that is not real gets both endpoints at -1000, placing it off the view.
            xsA[0] = -1000;
            ysA[0] = -1000;
            xsA[1] = -1000;
            ysA[1] = -1000;
        }
        if (yvec.isReal()) {
            enabled = ((PGElement) element).visible;
            if (yvec.isMoreHorizontal()) {
                tmpvec.cross(eP.outerLeft, yvec);
                eP.coordinateSystem.applyDrag(tmpvec, tmp);
                xsB[0] = (int) tmp.getX();
                ysB[0] = (int) tmp.getY();
                tmpvec.cross(eP.outerRight, yvec);
                eP.coordinateSystem.applyDrag(tmpvec, tmp);
                xsB[1] = (int) tmp.getX();
                ysB[1] = (int) tmp.getY();
            } else {
                tmpvec.cross(eP.outerTop, yvec);
                eP.coordinateSystem.applyDrag(tmpvec, tmp);
                xsB[0] = (int) tmp.getX();
                ysB[0] = (int) tmp.getY();
                tmpvec.cross(eP.outerBottom, yvec);
                eP.coordinateSystem.applyDrag(tmpvec, tmp);
                xsB[1] = (int) tmp.getX();
                ysB[1] = (int) tmp.getY();
            }
        } else {
            xsB[0] = -1000;
            ysB[0] = -1000;
            xsB[1] = -1000;
            ysB[1] = -1000;
        }
        // Each line path ends with two points per branch and no C or D segment.
        splitA = 2;
        splitC = 2;
        splitB = 0;
        splitD = 0;

    }

    public void buildShape() {
        drawCircle = false;

        // The element is enabled only when visible and either selectable or the view is marked
        // dirty.
        enabled = ((PGElement) element).visible && (((PGElement) element).selectable || canvas.dirty);
        // While animated, conicTmp keeps its current value instead of being reloaded from the
        // element.
        if (animated == false) {
            conicTmp.set(((ElementData) element).matrix);
        }
        animated = ghost;
        // Polar views draw the adjoint of the matrix, normalized, instead of the matrix itself.
        if (canvas.isPolar()) {
            conic.setAdjoint(conicTmp).normalize();
        } else {
            conic.set(conicTmp);
        }
        transform.set(conic);
        inverse.setAdjoint(conic);
        // A zero determinant means the conic splits into lines, so the line path replaces the
        // scan.
        tmpComplex.setDeterminant(conic);
        same = containsPoint(0, 0);

        if (tmpComplex.isZero() == true) {
            updateFromPoints();
            return;
        }

        // Centre is (-m20/m00, -m21/m11) and p2 is the quadratic's value there divided by m00. For
        // x²+y²-4x-6y+9 the centre is (2,3), p2 = (13-8-18+9)/1 = -4, so the radius is 2.
        if ((((ElementData) element).isCircle) && (canvas.isPolar() == false)) {
            double x = -conic.re20 / conic.re00;
            double y = -conic.re21 / conic.re11;
            double p2 = (conic.re00 * (x * x + y * y) + 2 * conic.re20 * x + 2 * conic.re21 * y + conic.re22) / conic.re00;
            radius = Math.sqrt(p2 > 0 ? p2 : -p2);
            radiusPoint.setLocation(radius, 0.0);
            // radiusPoint keeps the radius in model units; radius itself becomes pixels.
            radius *= ((Transform3) canvas.persistence).scale;
            axis.assign(x, y, 1.0);
            canvas.persistence.applyDrag(axis, center);
            drawCircle = true;
        }
        // Falls back to the scan when circles are set to draw as conics, in polar views, for
        // non-circles, or when the pixel radius is over 500 or NaN (NaN also fails the <= test).
        // drawCircle is reset to false on this path.
        if (Settings.getBoolean("cinderella.circles.asConics") || canvas.isPolar() || (! ((ElementData) element).isCircle)
                || !(radius <= 500.0) || new Double(radius).isNaN()) {

            ensureCapacity();
            swapped = false;
            drawCircle = false;

            double rr = conic.re00 * conic.re00 + conic.im00 * conic.im00;
            double rj = conic.re11 * conic.re11 + conic.im11 * conic.im11;

            // computeRotated is tried only when both squared terms are nearly zero; when it fails,
            // or only the x squared term is small, the axes are swapped instead, because
            // computeCoefficients divides by entry 00.
            if (rr < 0.0001 && (rj < 0.0001) && computeRotated()) {
                return;
            } else if (rr < 0.0001) {
                swapAxes(conic);
            }

            // Scan the rows (columns when swapped) and store the two branches of the conic.
            double scale = ((Transform3) canvas.persistence).scale;
            // rotx turns chord centres into pixel positions along the scan line.
            double rotx = 0;
            if(swapped)
            {rotx=((Transform3) canvas.persistence).origin.y;
}else {
  rotx=((Transform3) canvas.persistence).origin.x;

}
            int screenSize = 0;
           if(swapped) screenSize= canvas.getSize().width + 3;
           else screenSize= canvas.getSize().height + 3;
            int shift = 0;
            if (swapped) {
                shift = ((Transform3) canvas.persistence).origin.x - ((Transform3) canvas.persistence).origin.y;
            }
            computeCoefficients(-5 - shift, conic);
            xStart = midX;
            yStart = midY;
            computeCoefficients(-4 - shift, conic);
            xMid = midX;
            yMid = midY;
            computeCoefficients(-3 - shift, conic);
            yEnd = midY;

            int[] xA = xsA, yA = ysA, xB = xsB, yB = ysB;
            int xAc = 0, xBc = 0, xCc = 0;
            // A and B are scaled into pixels; C stays in squared model units and is converted by
            // sqrt(C)*scale. With scale 50, C = 4, A = 30 and rotx = 400 the roots are 530 and
            // 330.
            A = ((Transform3) canvas.persistence).scale * xStart;
            B = ((Transform3) canvas.persistence).scale * (xMid - xStart);
            C = yStart;
            D = yMid - yStart;
            E = yEnd - yMid - (yMid - yStart);
            // Rows run from -5 to size+3, height+9 rows in total; fillSegments compares splitA
            // against this number.
            for (int yC = -5; yC <= screenSize; yC++) {

                if (C > 0) {
                    sqrtN = Math.sqrt(C) * scale;
                    xPlus = A + sqrtN + rotx;
                    xMinus = A - sqrtN + rotx;
                    int xPl = (xPlus < -10000 ? -10000 : (xPlus > 10000 ? 10000 : (int) xPlus));
                    int xMin = (xMinus < -10000 ? -10000 : (xMinus > 10000 ? 10000 : (int) xMinus));
                    xA[xAc] = xPl;
                    yA[xAc++] = yC;
                    xB[xBc] = xMin;
                    yB[xBc++] = yC;

                } else {

                    xCc++;
                    if (xCc == 1) {

                        xA = xsC;
                        yA = ysC;
                        xB = xsD;
                        yB = ysD;
                        splitA = xAc;
                        splitC = xBc;
                        xAc = 1;
                        xBc = 0;
                    }


                }
                A += B;

                C += D;
                D += E;
            }

            if (xCc != 0) {
                xsC[0] = xsD[0];
                ysC[0] = ysD[0];

                splitB = xAc;
                splitD = xBc;
                if (splitA == 0) {
                    xsD[splitD] = xsC[splitB - 1];
                    ysD[splitD++] = ysC[splitB - 1];
                } else {
                    xsB[splitC] = xsA[splitA - 1];
                    ysB[splitC++] = ysA[splitA - 1];

                }
            } else {
                splitA = xAc;
                splitC = xBc;
                splitB = 0;
                splitD = 0;

            }
        }

        // The cached geometry is new, so the view is asked to repaint.
        canvas.repaint();

        if ((listener != null) && (getStyle().render)) {
            listener.refresh();
        }

    }

    /**
     * Maps pixel (i,j) through dragTo and reports whether intersecting it with inverse gives a
     * real result; buildShape stores this for pixel (0,0) in same.
     */
    private boolean containsPoint(int i, int j) {
        canvas.persistence.dragTo(1.0 * i, 1.0 * j, tmpVec);
        inverse.intersectLine(tmpVec, BVec, AVec);
        BVec.normalize();
        return BVec.isReal();
    }

    private boolean isOnScreen() {
        // The triple (1,1,10000) is the line x + y + 10000 = 0, far outside the view; a real
        // intersection means the conic reaches that far.
        tmpVec.assign(1.0, 1.0, 10000.0);
        conic.intersectLine(tmpVec, BVec, AVec);
        BVec.normalize();
        return BVec.isReal();
    }

    // Cuts the conic with one scan line: midX is the centre of the chord, midY its squared half width.
    private final void computeCoefficients(double x2, Matrix3 X) {
        canvas.persistence.dragTo(0.0, 1.0 * x2, tmpVec);

        BB.setFromY(tmpVec);
        CC.setFromZ(tmpVec);
        AA.setQuotient(BB, CC);
        GG.setEntry10(X);
        KK.setEntry01(X);
        JJ.setEntry11(X);
        NN.setEntry21(X);
        HH.setEntry20(X);
        LL.setEntry02(X);
        FF.setEntry00(X);
        MM.setEntry12(X);
        II.setEntry22(X);
        DD.setSum(GG, KK).multiply(AA).add(HH).add(LL).divide(FF);
        EE.assignProduct(JJ, AA).add(NN).add(MM).multiply(AA).add(II).divide(FF);
        midX = -DD.re / 2.0;
        midY = DD.multiply(DD).scale(0.25).subtract(EE).re;

    }

    /**
     * With a rendering listener, clicks are tested by that widget instead of the element's own
     * geometry.
     */
    public boolean hitTest(int x, int y) {
        if ((listener != null) && (getStyle().render)) {
            return listener.handleClick(x, y);
        }
        return super.hitTest(x, y);
    }
}
