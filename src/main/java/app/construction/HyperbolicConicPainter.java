/*
 * Turns a conic stored as a 3×3 matrix into screen geometry for a disk view and paints it.
 * buildShape is the entry point: it reads the element's matrix and visibility, then picks one of
 * three forms: a degenerate conic split into two lines (computeLineArcs), a hyperbolic circle
 * drawn as one or two screen circles, or a general conic sampled by angle along its eigenvectors
 * and clipped by normalizeAngles to where it meets the reflection conic. Each form leaves screen
 * circles in center/radius fields or point lists in the inherited coordinate arrays, plus flags
 * that paint reads back without recomputing. The angle helpers and subdivideArc share scratch
 * vectors and the pointCount field, so buildShape must reset pointCount before each arc.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A <code>HyperbolicConicPainter</code> is a paintable cached version
 * of a {@link ElementData} as part of a hyperbolic planar
 * geometry. It maps conics into the Poincare hyperbolic model.
 */

public final class HyperbolicConicPainter extends ElementBase {
    /**
     * The conic matrix of this shape.
     */
    private Matrix3 transform2;


    /**
     * Center and radius of the first circle to draw, in port coordinates (multiplied by
     * disk.scale, shifted by disk.center); set by computeLineArcs for a line drawn as a circle and
     * by buildShape for a hyperbolic circle.
     */
    private DoublePoint center1 = new DoublePoint();
    private double radius1 = 0;
    /**
     * Second circle, used for the second line of a degenerate conic or for the second piece of a
     * hyperbolic circle when outwardFirst holds.
     */
    private DoublePoint center2 = new DoublePoint();
    private double radius2 = 0;
    /**
     * For a hyperbolic circle, true when the sign test on the matrix entries in buildShape chooses
     * the two-circle form; paint then draws center2/radius2 as well.
     */
    private boolean outwardFirst = false;

    /**
     * True while a hyperbolic circle is drawn as plain screen circles; buildShape clears it when a
     * radius reaches 1000, which sends the conic through the eigenvector sampling path instead.
     */
    private boolean straight = false;

    /**
     * Scratch point filled by pointAtAngle; orderArcAngles and orderFourAngles dehomogenize it in
     * place.
     */
    private Vec scratch2 = new Vec();
    /**
     * Eigenvector for root1; pointAtAngle adds it unscaled as the base of every sampled point, and
     * angleOf uses it to fix the sign of a homogeneous point.
     */
    private Vec origin = new Vec();
    /**
     * Eigenvector for root2, and the cross product of origin with it as the third axis; together
     * with origin they form the parameter frame.
     */
    private Vec axisU = new Vec();
    private Vec axisV = new Vec();
    /**
     * Scaled copies of axisU and axisV built inside pointAtAngle.
     */
    private Vec dirU = new Vec();
    private Vec dirV = new Vec();
    /**
     * Eigenvalues of the conic matrix; buildShape reorders them by swapping the references, so the
     * object behind each name can change between calls.
     */
    private Complex root1 = new Complex();
    private Complex root2 = new Complex();
    private Complex root3 = new Complex();
    /**
     * Absolute eigenvalue ratios |root2/root1| and |root3/root1| used by pointAtAngle to scale
     * each sample onto the conic.
     */
    private double ratioU;
    private double ratioV;
    /**
     * Up to four intersection points of the conic with the reflection conic, filled by
     * normalizeAngles.
     */
    private Vec cornerA = new Vec();
    private Vec cornerB = new Vec();
    private Vec cornerC = new Vec();
    private Vec cornerD = new Vec();
    /**
     * Second conic passed to intersectConic when normalizeAngles looks for the end points of the
     * visible arcs.
     */
    private Matrix3 reflection = new Matrix3(1,1,-1,0,0,0);
    /**
     * Dot products of a point with origin, axisU and axisV, reused by angleOf.
     */
    private Complex complexA2 = new Complex();
    private Complex complexB2 = new Complex();
    private Complex complexC = new Complex();
    /**
     * Work copy from which an eigenvalue is subtracted before taking a kernel.
     */
    private Matrix3 tempMatrix = new Matrix3();
    /**
     * True only in the degenerate two-line form; paint then uses the per-line circle flags instead
     * of the arc flags.
     */
    private boolean hasFirstCurve = false;
    private boolean firstIsCircle = false;
    private boolean secondIsCircle = false;
    private boolean hasSecondPart = false;
    /**
     * Set when the conic is drawn as two arcs (four real boundary points, or a hyperbolic circle
     * sampled as two halves); paint then draws the second point list.
     */
    private boolean fullArc = false;
    /**
     * When true paint draws no arc; set by normalizeAngles for an unusable count of boundary
     * points or by the emptiness test in buildShape.
     */
    private boolean isEmpty = true;
    /**
     * Running write index into the current point arrays, advanced by buildShape and subdivideArc.
     */
    private int pointCount = 0;
    /**
     * tmpPoint holds homogeneous points on a line in computeLineArcs; tmpPt receives the screen
     * midpoint in subdivideArc.
     */
    private Vec tmpPoint = new Vec();
    private DoublePoint tmpPt = new DoublePoint();

    /**
     * The start angle of the first arc, given as a parameter
     * of the conic.
     */
    public double startAngle = 0;

    /**
     * The end angle of the first arc, given as a parameter
     * of the conic.
     */
    public double midAngle = 0;

    /**
     * The start angle of the second arc, given as a parameter
     * of the conic. This angle is only used if the conic
     * consists of two arcs.
     */
    public double secondMidAngle = 0;

    /**
     * The end angle of the second arc, given as a parameter
     * of the conic. This angle is only used if the conic
     * consists of two arcs.
     */
    public double endAngle = 0;

    /**
     * Creates a cached version of the given conic.
     *
     * @param element   the conic element to draw.
     * @param canvas    the port managing this instance.
     */
    public HyperbolicConicPainter(PGElement element, ViewPort canvas) {
        super(element, canvas);
        afterUpdate();
    }

    /**
     * Paints this set of conics onto the given graphics object.
     *
     * @param g2    the graphics onto which this segment
     *              is drawn.
     */
    public void paint(Graphics2D g2) {
        // Since && binds tighter than ||, nothing is drawn when disabled, and also when neither
        // isSelected nor isBeyondLimit holds.
        if (!enabled || !isSelected() && !isBeyondLimit())
            return;

        Attribute style = getStyle();
        Color fill = getFillColor();
        Color border = getBackgroundColor();

        if (enabled) {
            // Degenerate conic: each line is drawn either as its circle or as its nine-point
            // polyline, as chosen per line by computeLineArcs.
            if (hasFirstCurve) {
                if (firstIsCircle) {
                    drawCircle(g2, border, fill, radius1,
                            center1.getX(), center1.getY(), style.lineSize
                    );
                } else {
                    // The first point list keeps x in nearestPoints and y in xCoords with
                    // dimension as its length; the second keeps x in yCoords, y in scratch and
                    // thickness as its length.
                    fillSpan(g2, border, fill, nearestPoints, xCoords, dimension, style.lineSize);
                }
                if (secondIsCircle) {
                    drawCircle(g2, border, fill, radius2,
                            center2.getX(), center2.getY(), style.lineSize
                    );
                } else {
                    fillSpan(g2, border, fill, yCoords, scratch, thickness, style.lineSize);
                }
            }
            else if (straight) {
                // Hyperbolic circle: one circle, or two when the outward form was built.
                drawCircle(g2, border, fill, radius1,
                        center1.getX(), center1.getY(), style.lineSize
                );
                if (outwardFirst)
                    drawCircle(g2, border, fill, radius2,
                            center2.getX(), center2.getY(), style.lineSize
                    );
            }

            else if (!isEmpty) {
                // General conic: the first arc always, the second only in two-arc mode.
                fillSpan(g2, border, fill, nearestPoints, xCoords, dimension, style.lineSize);
                if (fullArc || hasSecondPart) {
                    fillSpan(g2, border, fill, yCoords, scratch, thickness, style.lineSize);
                }
            }
        }
    }

    /**
     * Screen points where a hyperbolic circle meets the line through its center and the origin
     * (ptA, ptB), and their inversions in the disk boundary (ptC, ptD).
     */
    private DoublePoint ptA = new DoublePoint();
    private DoublePoint ptB = new DoublePoint();
    private DoublePoint ptC = new DoublePoint();
    private DoublePoint ptD = new DoublePoint();
    private DoublePoint ptE = new DoublePoint();
    /**
     * lineNormal is the dehomogenized center of the conic, lineAxis the line through it and
     * Vec.ORIGIN, and vecP, vecQ that line's two points on the conic.
     */
    private Vec lineNormal = new Vec();
    private Vec lineAxis = new Vec();
    private Vec vecP = new Vec();
    private Vec vecQ = new Vec();

    /**
     * Complex work values for the determinant and the emptiness test in buildShape.
     */
    private Complex polyA = new Complex();
    private Complex polyB = new Complex();
    private Complex polyC = new Complex();
    private Complex polyD = new Complex();
    private Complex polyE = new Complex();
    private Complex polyF = new Complex();
    private Complex polyG = new Complex();
    /**
     * The two lines a degenerate conic splits into, as homogeneous line coordinates (c, s, t) for
     * c·X + s·Y + t·W = 0.
     */
    private Vec tangentA = new Vec();
    private Vec tangentB = new Vec();
    /**
     * Normalized copy, so splitting leaves transform2 as it was.
     */
    private Matrix3 conicMatrix = new Matrix3();
    /**
     * Screen point written by each applyDrag call.
     */
    private DoublePoint mappedPt = new DoublePoint();


    /**
     * Computes the drawing of a degenerate conic, which
     * consists of two lines.
     */
    public void computeLineArcs(){
        // Squared screen radius of the line being handled; only refreshed when that line's t is
        // nonzero.
        double radiusSq = 0;
        HyperbolicPort port = (HyperbolicPort)canvas;

        //degenerate conic is non trivial linear combination of rank 1 lines
        conicMatrix.set(transform2).normalize();
        // splitLines writes the two component lines into tangentA and tangentB, which are then
        // normalized.
        conicMatrix.splitLines(tangentA,tangentB);
        tangentA.normalize();
        tangentB.normalize();
        // Both lines start out as circles; a flag drops to false if its line is not real or its
        // circle would be too large.
        hasFirstCurve = true;
        firstIsCircle = true;
        secondIsCircle = true;

        // line 1

        if( tangentA.isReal() ){
            // Only a real line sets enabled here, and from visibility alone, without the
            // selectable/showAll test used in buildShape.
            enabled = ((PGElement)element).visible;
            if( tangentA.zr != 0)
            {
                // For a line with t ≠ 0, (−c/t, −s/t) is its pole with respect to the unit circle,
                // and cx² + cy² − 1 is the squared radius of the circle there that meets the unit
                // circle at right angles. Example: X = 0.5 is (1, 0, −0.5), giving center (2, 0)
                // and pow 3.
                double cx = -tangentA.xr/tangentA.zr;
                double cy = -tangentA.yr/tangentA.zr;
                double pow = cx*cx + cy*cy - 1;
                center1.setLocation(cx*port.disk.scale + port.disk.center.x,
                        cy*port.disk.scale + port.disk.center.y);
                // Scaled by disk.scale² into port units; with disk.scale 100 the example above
                // gives radiusSq 30000, radius about 173.
                radiusSq = pow*port.disk.scale*port.disk.scale;
                radius1 = Math.sqrt(radiusSq);

            }

            // A line through the origin (t = 0) has no finite center, and a squared radius above
            // 6,000,000 (radius about 2449) is almost straight; both are drawn as a polyline.
            if(  (tangentA.zr == 0) || (radiusSq > 6000*1000)){
                firstIsCircle = false;

                // Points (−c·t + k·s·d, −s·t − k·c·d, c² + s²) with d = √(c² + s² − t²) satisfy
                // c·X + s·Y + t·W = 0 for every k; k = ±1 lands on the unit circle and k = 0 on
                // the foot of the perpendicular from the origin.
                double c = tangentA.xr;
                double s = tangentA.yr;
                double t = tangentA.zr;
                double powcs = c*c+s*s;
                // d is real only when c² + s² ≥ t², that is when the line meets the unit circle.
                double discrim = Math.sqrt( powcs - t*t );
                // Nine samples at k = 1, 0.95, 0.7, 0.4, 0, −0.4, −0.7, −0.95, −1 run from one
                // boundary point to the other, each mapped by applyDrag and truncated to int.
                // Example: Y = 0 is (0, 1, 0), so d = 1 and k = 1 gives (1, 0, 1), the point (1,
                // 0).
                tmpPoint.assign( -c*t + s*discrim,
                        -s*t - c*discrim, powcs );
                port.disk.applyDrag(tmpPoint,mappedPt);
                nearestPoints[0] = (int)mappedPt.getX();
                xCoords[0] = (int)mappedPt.getY();

                tmpPoint.assign( -c*t + 0.95*s*discrim,
                        -s*t -0.95*c*discrim, powcs );
                port.disk.applyDrag(tmpPoint,mappedPt);
                nearestPoints[1] = (int)mappedPt.getX();
                xCoords[1] = (int)mappedPt.getY();


                tmpPoint.assign( -c*t + 0.7*s*discrim,
                        -s*t -0.7*c*discrim, powcs );
                port.disk.applyDrag(tmpPoint,mappedPt);
                nearestPoints[2] = (int)mappedPt.getX();
                xCoords[2] = (int)mappedPt.getY();


                tmpPoint.assign( -c*t + 0.4*s*discrim,
                        -s*t -0.4*c*discrim, powcs );
                port.disk.applyDrag(tmpPoint,mappedPt);
                nearestPoints[3] = (int)mappedPt.getX();
                xCoords[3] = (int)mappedPt.getY();


                tmpPoint.assign( -c*t,
                        -s*t, powcs );
                port.disk.applyDrag(tmpPoint,mappedPt);
                nearestPoints[4] = (int)mappedPt.getX();
                xCoords[4] = (int)mappedPt.getY();

                tmpPoint.assign( -c*t - 0.4*s*discrim,
                        -s*t +0.4*c*discrim, powcs );
                port.disk.applyDrag(tmpPoint,mappedPt);
                nearestPoints[5] = (int)mappedPt.getX();
                xCoords[5] = (int)mappedPt.getY();

                tmpPoint.assign( -c*t - 0.7*s*discrim,
                        -s*t +0.7*c*discrim, powcs );
                port.disk.applyDrag(tmpPoint,mappedPt);
                nearestPoints[6] = (int)mappedPt.getX();
                xCoords[6] = (int)mappedPt.getY();

                tmpPoint.assign( -c*t - 0.95*s*discrim,
                        -s*t + 0.95*c*discrim, powcs );
                port.disk.applyDrag(tmpPoint,mappedPt);
                nearestPoints[7] = (int)mappedPt.getX();
                xCoords[7] = (int)mappedPt.getY();

                tmpPoint.assign( -c*t - s*discrim,
                        -s*t + c*discrim, powcs );
                port.disk.applyDrag(tmpPoint,mappedPt);
                nearestPoints[8] = (int)mappedPt.getX();
                xCoords[8] = (int)mappedPt.getY();
                // The polyline length lets paint draw exactly these nine points.
                dimension = 9;




            };
        }
        else{
            // A non-real line gets an empty polyline.
            firstIsCircle = false;
            dimension = 0;
        }


        // second line
        if(  tangentB.isReal() ){
            // Same construction for the second line, writing center2/radius2 or the second point
            // list.
            enabled = ((PGElement)element).visible;
            if( tangentB.zr != 0)
            {
                double cx = -tangentB.xr/tangentB.zr;
                double cy = -tangentB.yr/tangentB.zr;
                double pow = cx*cx + cy*cy - 1;
                center2.setLocation(cx*port.disk.scale + port.disk.center.x,
                        cy*port.disk.scale + port.disk.center.y);
                radiusSq = pow*port.disk.scale*port.disk.scale;
                radius2 = Math.sqrt(radiusSq);

            }

            // radiusSq may still hold line one's value here, but when tangentB.zr is 0 the zr test
            // already selects the polyline.
            if(  (tangentB.zr == 0) || (radiusSq > 6000*1000)){
                secondIsCircle = false;
                double c = tangentB.xr;
                double s = tangentB.yr;
                double t = tangentB.zr;
                double powcs = c*c+s*s;
                double discrim = Math.sqrt( powcs - t*t );
                tmpPoint.assign( -c*t + s*discrim,
                        -s*t - c*discrim, powcs );
                port.disk.applyDrag(tmpPoint,mappedPt);
                yCoords[0] = (int)mappedPt.getX();
                scratch[0] = (int)mappedPt.getY();

                tmpPoint.assign( -c*t + 0.95*s*discrim,
                        -s*t -0.95*c*discrim, powcs );
                port.disk.applyDrag(tmpPoint,mappedPt);
                yCoords[1] = (int)mappedPt.getX();
                scratch[1] = (int)mappedPt.getY();


                tmpPoint.assign( -c*t + 0.7*s*discrim,
                        -s*t -0.7*c*discrim, powcs );
                port.disk.applyDrag(tmpPoint,mappedPt);
                yCoords[2] = (int)mappedPt.getX();
                scratch[2] = (int)mappedPt.getY();


                tmpPoint.assign( -c*t + 0.4*s*discrim,
                        -s*t -0.4*c*discrim, powcs );
                port.disk.applyDrag(tmpPoint,mappedPt);
                yCoords[3] = (int)mappedPt.getX();
                scratch[3] = (int)mappedPt.getY();


                tmpPoint.assign( -c*t,
                        -s*t, powcs );
                port.disk.applyDrag(tmpPoint,mappedPt);
                yCoords[4] = (int)mappedPt.getX();
                scratch[4] = (int)mappedPt.getY();

                tmpPoint.assign( -c*t - 0.4*s*discrim,
                        -s*t +0.4*c*discrim, powcs );
                port.disk.applyDrag(tmpPoint,mappedPt);
                yCoords[5] = (int)mappedPt.getX();
                scratch[5] = (int)mappedPt.getY();

                tmpPoint.assign( -c*t - 0.7*s*discrim,
                        -s*t +0.7*c*discrim, powcs );
                port.disk.applyDrag(tmpPoint,mappedPt);
                yCoords[6] = (int)mappedPt.getX();
                scratch[6] = (int)mappedPt.getY();

                tmpPoint.assign( -c*t - 0.95*s*discrim,
                        -s*t + 0.95*c*discrim, powcs );
                port.disk.applyDrag(tmpPoint,mappedPt);
                yCoords[7] = (int)mappedPt.getX();
                scratch[7] = (int)mappedPt.getY();

                tmpPoint.assign( -c*t - s*discrim,
                        -s*t + c*discrim, powcs );
                port.disk.applyDrag(tmpPoint,mappedPt);
                yCoords[8] = (int)mappedPt.getX();
                scratch[8] = (int)mappedPt.getY();
                thickness = 9;
            };
        }
        else{
            secondIsCircle = false;
            thickness = 0;
        }


    }

    /**
     * Computes the visible segments of this element.
     */
    public void buildShape() {
        HyperbolicPort port = (HyperbolicPort)canvas;

        // Drawable only when visible and either selectable or the port shows all elements.
        enabled = ((PGElement)element).visible &&
                (((PGElement)element).selectable || port.showAll.value);
        // transform2 keeps the element's own matrix reference; every later step reads it.
        transform2 = ((ElementData)element).matrix;
        transform.set(transform2);
        // check for degeneracy
        polyA.setDeterminant(transform2);

        // Cleared so paint leaves the two-line form unless computeLineArcs sets it again.
        hasFirstCurve = false;
        // A zero determinant means the matrix has rank below three, so the conic can be split into
        // lines.
        if( polyA.isZero() ){
            // the conic is degenerate
            computeLineArcs();
            return;
        }

        if (((ElementData)element).hyperbolicCircle) {
            // Hyperbolic circle path: tries to draw the conic as screen circles through its two
            // points on the line joining its center with the origin.
            straight = true;
            lineNormal.setCenterOf(transform2).dehomogenize();

            // need to get outward direction
            double mm = transform2.re20*transform2.re20;
            double gg = transform2.re10*transform2.re10;
            double oo = transform2.re21*transform2.re21;
            // The squares of three matrix entries decide the form; when two of those squares are
            // below 1e-14 the sign is decided from diagonal entries instead.
            outwardFirst = mm*gg + gg*oo - oo*mm > 0;



            if( (gg < 1e-14) && (mm < 1e-14) )
                outwardFirst = (-2*transform2.re00 + transform2.re11 - transform2.re22) > 0;
            if( (gg < 1e-14) && (oo < 1e-14) )
                outwardFirst = (-2*transform2.re11 + transform2.re00 - transform2.re22) > 0;

            // The cross product of two points is the line through them; a near-zero y part is
            // replaced by the line (1, 0, 0).
            lineAxis.cross(lineNormal, Vec.ORIGIN);
            if((lineAxis.yr < 0.00001) && (lineAxis.yr > -0.00001))
                lineAxis.assign(1,0,0);
            // intersectLine writes the two points where that line meets the conic.
            transform2.intersectLine(lineAxis,vecP,vecQ);
            vecP.normalize();

            port.disk.applyDrag(vecP,ptA);
            port.disk.applyDrag(vecQ,ptB);

            // The non-short-circuit | runs both applyDrag calls, so ptA and ptB are both
            // refreshed; the element stays enabled if at least one point is real and its mapping
            // returns true.
            enabled = enabled && (
                    (port.disk.applyDrag(vecP,ptA) && vecP.isReal()) |
                            (port.disk.applyDrag(vecQ,ptB) && vecQ.isReal()) );


            if( enabled ){
                // Each screen point is turned back into disk units, inverted in the unit circle as
                // p / |p|², and mapped to screen again. Example: disk point (0.5, 0) becomes (2,
                // 0).
                if(outwardFirst){
                    // line starts and ends outside so reconnect like grannys sweater
                    double px = (ptA.getX() - port.disk.center.x)/port.disk.scale;
                    double py = (ptA.getY() - port.disk.center.y)/port.disk.scale;
                    double p2 = px*px + py*py;
                    ptC.setLocation(px/p2*port.disk.scale + port.disk.center.x,
                            py/p2*port.disk.scale + port.disk.center.y);

                    px = (ptB.getX() - port.disk.center.x)/port.disk.scale;
                    py = (ptB.getY() - port.disk.center.y)/port.disk.scale;
                    p2 = px*px + py*py;
                    ptD.setLocation(px/p2*port.disk.scale + port.disk.center.x,
                            py/p2*port.disk.scale + port.disk.center.y);

                    // Each circle takes one original point and the inversion of the other as a
                    // diameter: A with D, C with B.
                    GeometryUtil.setMidpoint(center1,ptA,ptD);
                    radius1 = GeometryUtil.halfDistance(ptA,ptD);
                    GeometryUtil.setMidpoint(center2,ptC,ptB);
                    radius2 = GeometryUtil.halfDistance(ptC,ptB);
                    // A radius of 1000 or more drops the circle form and lets the eigenvector path
                    // below draw the conic.
                    straight = straight && (radius1 < 1000) && (radius2 < 1000);
                }
                else {
                    // line is inside disk
                    GeometryUtil.setMidpoint(center1,ptA,ptB);
                    // A single circle with AB as its diameter.
                    radius1 = GeometryUtil.halfDistance(ptA,ptB);
                    straight = straight && (radius1 < 1000);
                }

            }
        }

        if (!straight) {
            // eigenvalues writes the three eigenvalues of the conic matrix into root1, root2 and
            // root3.
            transform2.eigenvalues(root1, root2, root3);

            // sort by real part, biggest first
            if (root1.re < root2.re) {
                Complex swap = root1;
                root1 = root2;
                root2 = swap;
            }
            // Three compare-and-swap steps give largest real part first. Example: 1, 3, −2 become
            // 3, 1, −2.
            if (root2.re < root3.re) {
                Complex swap = root2;
                root2 = root3;
                root3 = swap;
            }
            if (root1.re < root2.re) {
                Complex swap = root1;
                root1 = root2;
                root2 = swap;
            }
            // if top two eigenvalues have the same sign, swap first with third
            if (root1.re*root2.re > 1e-16) {
                // Example: 3, 1, −2 has 3·1 > 0, so the order becomes −2, 1, 3; with 3, −1, −2
                // nothing moves. When the signs are mixed, root1 ends up as the eigenvalue whose
                // sign differs from the other two.
                Complex swap = root1;
                root1 = root3;
                root3 = swap;
            }

            // root1 divides the ratios below, so |root1.re| ≤ 1e-8 disables drawing.
            enabled = enabled && (root1.re*root1.re > 1e-16);
            if (enabled) {
                // The kernel of the matrix minus an eigenvalue is its eigenvector.
                tempMatrix.set(transform2).subtractEigenvalue(root1);
                origin.setKernelOf(tempMatrix).normalize().canonicalize();

                tempMatrix.set(transform2).subtractEigenvalue(root2);
                axisU.setKernelOf(tempMatrix).normalize().canonicalize();

                // Third axis from the cross product of the first two.
                axisV.cross( origin, axisU ).normalize().canonicalize();

                // Example: roots −2, 1, 3 give ratioU 0.5 and ratioV 1.5.
                ratioU = root2.re / root1.re;
                ratioV = root3.re / root1.re;

                ratioU = ratioU > 0 ? ratioU : -ratioU;
                ratioV = ratioV > 0 ? ratioV : -ratioV;

                // Reset before normalizeAngles, which may set it again.
                isEmpty = false;


                fullArc = false;
                hasSecondPart = false;
                // A hyperbolic circle reaching this path is sampled over the whole parameter
                // circle as two halves, 0..π and π..2π.
                if (((ElementData)element).hyperbolicCircle) {
                    startAngle = 0;
                    midAngle = Math.PI;
                    secondMidAngle = Math.PI;
                    endAngle = 2*Math.PI;
                    fullArc = true;
                } else {
                    normalizeAngles();
                }


                // hasSecondPart is set only by normalizeAngles when no boundary point is real.
                if (hasSecondPart) {
                    // test the invariants of the conic to detect
                    // whether it is empty
                    polyB.setCubicCoefficient(transform2);
                    // G = (B·E − D·C)³ / det² is formed from these coefficients; the conic counts
                    // as empty when det is positive and G's real part is below 1, and buildShape
                    // then returns before producing points.
                    polyD.setQuadraticCoefficient(transform2);
                    polyC.setLinearCoefficient(transform2);
                    polyE.setConstantCoefficient(transform2);
                    polyB.multiply( polyE );
                    polyD.multiply( polyC );
                    polyF.assign(polyB).subtract(polyD);
                    polyG.assign(polyF).multiply(polyF).multiply(polyF);

                    polyF.setDeterminant( transform2 );
                    polyG.divide( polyF ).divide(polyF);

                    if (isEmpty = polyF.isPositive() && (polyG.re < 1)) {
                        return;
                    }
                }

                // First arc: end points at startAngle and midAngle are mapped to screen, and
                // subdivideArc inserts midpoints between them in order.
                DoublePoint pm = new DoublePoint();
                DoublePoint pt = new DoublePoint();

                pointAtAngle(startAngle,scratch2);
                port.disk.applyDrag(scratch2,pm);

                pointAtAngle(midAngle,scratch2);
                port.disk.applyDrag(scratch2,pt);

                // pointCount is shared with subdivideArc, so it starts at 0 for each list.
                pointCount = 0;
                nearestPoints[0] = (int)pm.getX();
                xCoords[0] = (int)pm.getY();
                pointCount++;
                subdivideArc(startAngle, midAngle, pm.getX(), pm.getY(), pt.getX(), pt.getY(), nearestPoints, xCoords);
                nearestPoints[pointCount] = (int)pt.getX();
                xCoords[pointCount] = (int)pt.getY();
                pointCount++;
                // Length of the first list, read by paint.
                dimension = pointCount;


                // Second arc from secondMidAngle to endAngle, built the same way into the second
                // list.
                if (fullArc || hasSecondPart){

                    pointAtAngle(secondMidAngle,scratch2);
                    port.disk.applyDrag(scratch2,pm);


                    pointAtAngle(endAngle,scratch2);
                    port.disk.applyDrag(scratch2,pt);


                    pointCount = 0;
                    yCoords[0] = (int)pm.getX();
                    scratch[0] = (int)pm.getY();
                    pointCount++;
                    subdivideArc(secondMidAngle, endAngle, pm.getX(), pm.getY(), pt.getX(), pt.getY(), yCoords, scratch);
                    yCoords[pointCount] = (int)pt.getX();
                    scratch[pointCount] = (int)pt.getY();
                    pointCount++;
                    thickness = pointCount;
                }




            }
        }
    }


    /**
     * Computes the angle parameter of the point <code>v</code>
     * on this conic, in the range from <code>0</code> to
     * <code>2*PI</code>.
     *
     * @param v the point on the conic; it is negated if its
     *          scalar product with the center is negative.
     * @return  the angle parameter of the point.
     */
    public double angleOf(Vec v){
        // A homogeneous point and its negation are the same point; flipping v so its dot with
        // origin is non-negative matches the sign pointAtAngle produces. The caller's vector is
        // changed.
        complexA2.setDot(v, origin);
        if (complexA2.re < 0)
            v.scale(-1.0);
        complexB2.setDot(v, axisU);
        complexC.setDot(v, axisV);

        // atan only covers −π/2..π/2; adding π for a negative axisU part and then 2π for a
        // negative result gives 0..2π. Example: parts (−1, −1) give π/4 + π = 5π/4, and (1, −1)
        // give −π/4 + 2π = 7π/4.
        double angle = Math.atan(complexC.re / complexB2.re);
        if (complexB2.re < 0)
            angle += Math.PI;
        if (angle < 0)
            angle += 2*Math.PI;
        if (angle > 2*Math.PI)
            angle -= 2*Math.PI;
        return angle;
    }

    /**
     * Orders the two angles of the arc so that the arc
     * between them lies inside the unit disk.
     */
    public void orderArcAngles() {
        // Orders the pair so the arc's parameter midpoint can be tested.
        if (startAngle > midAngle) {
            double swap = startAngle;
            startAngle = midAngle;
            midAngle = swap;
        }
        pointAtAngle((startAngle + midAngle) / 2.0, scratch2);
        scratch2.dehomogenize();
        // A midpoint outside the unit disk means the visible arc is the other one; adding 2π to
        // startAngle makes sampling run through 2π instead. Example: 1 and 5 with midpoint 3
        // outside give start 7.28, covering 5..2π and 0..1.
        if (scratch2.xr*scratch2.xr + scratch2.yr*scratch2.yr > 1)
            startAngle += 2*Math.PI;
    }

    /**
     * Sorts the four angles of the two arcs and rotates them
     * so that the first arc lies inside the unit disk.
     */
    public void orderFourAngles() {
        // Six compare-and-swap steps sort the four angles ascending; (startAngle, midAngle) and
        // (secondMidAngle, endAngle) are then the two arcs.
        if (startAngle > midAngle) {
            double swap = startAngle;
            startAngle = midAngle;
            midAngle = swap;
        }
        if (startAngle > secondMidAngle) {
            double swap = startAngle;
            startAngle = secondMidAngle;
            secondMidAngle = swap;
        }
        if (startAngle > endAngle) {
            double swap = startAngle;
            startAngle = endAngle;
            endAngle = swap;
        }
        if (midAngle > secondMidAngle) {
            double swap = midAngle;
            midAngle = secondMidAngle;
            secondMidAngle = swap;
        }
        if (midAngle > endAngle) {
            double swap = midAngle;
            midAngle = endAngle;
            endAngle = swap;
        }
        if (secondMidAngle > endAngle) {
            double swap = secondMidAngle;
            secondMidAngle = endAngle;
            endAngle = swap;
        }
        // If the first arc's midpoint lies outside the disk the gaps are the arcs: every angle
        // moves down one slot and the old first angle returns 2π later. Example: 0.5, 2, 3, 5
        // become 2, 3, 5, 6.78, giving arcs 2..3 and 5..6.78.
        pointAtAngle((startAngle + midAngle) / 2.0, scratch2);
        scratch2.dehomogenize();
        if (scratch2.xr*scratch2.xr + scratch2.yr*scratch2.yr > 1) {
            double shifted = startAngle + 2*Math.PI;
            startAngle = midAngle;
            midAngle = secondMidAngle;
            secondMidAngle = endAngle;
            endAngle = shifted;
        }
    }

    /**
     * Intersects the conic with the boundary of the disk and
     * derives the angles of the visible arcs from the real
     * intersection points.
     */
    public void normalizeAngles() {
        // intersectConic writes up to four intersection points of the conic with reflection; each
        // is normalized and canonicalized before the real and zero tests.
        transform2.intersectConic(reflection, cornerA, cornerB, cornerC, cornerD);
        cornerA.normalize().canonicalize();
        cornerB.normalize().canonicalize();
        cornerC.normalize().canonicalize();
        cornerD.normalize().canonicalize();

        // one bit for each real intersection point
        int mask = 0;
        // Bit values are A 1, B 2, C 4, D 8. Example: only B and D real gives 10.
        if (cornerA.isReal() && !cornerA.isZero())
            mask++;
        if (cornerB.isReal() && !cornerB.isZero())
            mask += 2;
        if (cornerC.isReal() && !cornerC.isZero())
            mask += 4;
        if (cornerD.isReal() && !cornerD.isZero())
            mask += 8;

        switch (mask) {
            // No real boundary point: the whole parameter circle is sampled as two halves, and
            // hasSecondPart makes buildShape run its emptiness test.
            case 0:
                startAngle = 0;
                midAngle = Math.PI;
                secondMidAngle = Math.PI;
                endAngle = 2*Math.PI;
                hasSecondPart = true;
                return;
            // Any two real points give one arc.
            case 3:
                startAngle = angleOf(cornerA);
                midAngle = angleOf(cornerB);
                orderArcAngles();
                return;
            case 5:
                startAngle = angleOf(cornerA);
                midAngle = angleOf(cornerC);
                orderArcAngles();
                return;
            case 6:
                startAngle = angleOf(cornerB);
                midAngle = angleOf(cornerC);
                orderArcAngles();
                return;
            case 9:
                startAngle = angleOf(cornerA);
                midAngle = angleOf(cornerD);
                orderArcAngles();
                return;
            case 10:
                startAngle = angleOf(cornerB);
                midAngle = angleOf(cornerD);
                orderArcAngles();
                return;
            case 12:
                startAngle = angleOf(cornerC);
                midAngle = angleOf(cornerD);
                orderArcAngles();
                return;
            // Four real points give two arcs.
            case 15:
                startAngle = angleOf(cornerA);
                midAngle = angleOf(cornerB);
                secondMidAngle = angleOf(cornerC);
                endAngle = angleOf(cornerD);
                orderFourAngles();
                fullArc = true;
                return;
            // One or three real points: nothing is drawn.
            default:
                isEmpty = true;
                return;
        }
    }

    /**
     * Computes the point of the conic at the given angle parameter.
     */
    private void pointAtAngle(double angle, Vec result) {
        // If the eigenvectors are of unit length and orthogonal, and root2 and root3 have the sign
        // opposite to root1, the conic's form at the result is root1·(1 − (ratioU·cos² +
        // ratioV·sin²)/norm²) = 0, so the point lies on the conic. Example: ratioU 0.5 at angle 0
        // gives norm ≈ 0.707, weighting axisU by about 1.414.
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        double norm = Math.sqrt(sin*sin*ratioV + cos*cos*ratioU);
        dirU.assign(axisU).scale(cos/norm);
        dirV.assign(axisV).scale(sin/norm);
        result.assign(origin).add(dirU).add(dirV);
    }

    /**
     * Recursively adds screen points between the two given end
     * points of the arc until the arc is flat enough.
     */
    private void subdivideArc(double from, double to, double x1, double y1,
                              double x2, double y2, int[] xs, int[] ys) {
        // Parameter midpoint of the interval, which also works when from is larger than to.
        double mid = (from + to) / 2.0;
        pointAtAngle(mid, scratch2);
        // Subdivision projects with the same disk mapping as the arc end points.
        ((HyperbolicPort)canvas).disk.applyDrag(scratch2, tmpPt);
        double mx = tmpPt.getX();
        double my = tmpPt.getY();
        // twice the area of the triangle formed by the end points and the midpoint
        double area = x1*y2 + x2*my + mx*y1 - y1*x2 - y2*mx - my*x1;
        // Stops once the squared doubled area is at most 1; otherwise each half is refined and the
        // midpoint is emitted between them, keeping points in order. Example: ends (0, 0) and (10,
        // 0) with midpoint (5, 0.2) give area 2 and split, and midpoint (5, 0.05) gives 0.5 and
        // stops.
        if (area*area > 1) {
            subdivideArc(from, mid, x1, y1, mx, my, xs, ys);
            xs[pointCount] = (int)mx;
            ys[pointCount] = (int)my;
            pointCount++;
            subdivideArc(mid, to, mx, my, x2, y2, xs, ys);
        }
    }
};
