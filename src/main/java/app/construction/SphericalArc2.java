/*
 * Renders the conic held in an element's 3x3 matrix on a spherical port as up to two screen
 * polylines. buildShape finds the conic's eigen-frame and lets computeTangents choose two angle
 * ranges. subdivide then samples each range by recursive bisection into coordinate arrays, with
 * the point counts kept in dimension and thickness. A zero determinant goes instead to
 * buildEndCaps, which draws each real line of the degenerate matrix as half of a projected circle.
 * addPoint turns points hidden behind an arc's ends into gap markers, and paint draws both
 * polylines through drawPolyline, which breaks them at those markers.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

public final class SphericalArc2 extends ElementBase {
    private Vec point = new Vec();
    private Matrix3 transform4 = new Matrix3();
    private Vec dirA = new Vec();
    private Vec dirB = new Vec();
    private Vec axisA = new Vec();
    private Vec scaledA = new Vec();
    private Vec scaledB = new Vec();
    private Complex radiusA = new Complex();
    private Complex radiusB = new Complex();
    private Complex radiusC = new Complex();
    /**
     * Absolute values of the eigenvalue ratios B/A and C/A, set in buildShape and read by
     * computePoint for each sampled angle.
     */
    private double ratioB;
    private double ratioC;

    /**
     * Angle ranges of the two polylines: startAngle to endAngle, and sweepEnd to wrapEnd;
     * computeTangents sets all four.
     */
    private double startAngle;
    private double endAngle;
    private double sweepEnd;
    private double wrapEnd;
    private Vec tangentA = new Vec();
    private Vec tangentB = new Vec();
    private Vec probe = new Vec();
    private Complex dotA = new Complex();
    private Complex dotB = new Complex();
    private Complex crossB = new Complex();
    private Matrix3 copyTransform = new Matrix3();
    private boolean hasTangent = false;
    private boolean fullTurn = false;

    /**
     * Number of sample steps for each half circle in buildEndCaps.
     */
    private double segments = 40.0;

    /**
     * Running count of points that subdivide writes through addPoint; it is reset to 0 before each
     * polyline in buildShape.
     */
    private int pointCount = 0;

    private DoublePoint tmpPoint = new DoublePoint();
    /**
     * Scratch arrays into which drawPolyline copies one gap-free run at a time.
     */
    private int[] tmpX, tmpY;

    private Vec hitVec = new Vec();

    /**
     * Sizes the six coordinate arrays to the canvas height plus 15, reallocating only when that
     * value changes. For example, a height of 600 gives 615 entries. The constructor calls it so
     * the arrays exist before any build.
     */
    public void afterUpdate() {
        int max = canvas.getHeight() + 15;
        if (max != lastHeight) {
            lastHeight = max;
            nearestPoints = new int[max];
            xCoords = new int[max];
            yCoords = new int[max];
            scratch = new int[max];
            tmpX = new int[max];
            tmpY = new int[max];
        }
    }

    private Complex orientation = new Complex();

    /**
     * True when the orientation of A, B, C and P under the current transform has a positive real
     * part; the imaginary part is ignored.
     */
    private boolean isInFront(Vec A, Vec B, Vec C, Vec P) {
        orientation.setOrientation(transform, A, B, C, P);
        return orientation.re > 0;
    }

    private boolean isVisibleAt(double x, double y) {
        // only an arc hides the part of its conic outside its ends; a whole conic shows everywhere
        if (!(element instanceof VectorArrow))
            return true;
        // Maps the screen position back to a world point so the side test runs in the same space
        // as the arc's defining points.
        canvas.persistence.dragTo(x, y, hitVec);
        return isInFront(
            ((VectorArrow) element).anchor,
            ((VectorArrow) element).tip,
            ((VectorArrow) element).tail,
            hitVec);
    }

    /**
     * Walks the n stored points and draws each run between gap markers separately through
     * fillSpan, so hidden stretches leave holes instead of straight jumps.
     */
    private void drawPolyline(
        Graphics o,
        Color fillColor,
        Color frame,
        int[] _x,
        int[] _y,
        int n,
        int dim) {
        int cnt = 0;
        boolean alive = false;
        for (int i = 0; i <= n - 1; i++) {
            int x = (int) _x[i];
            int y = (int) _y[i];

            if (x == Integer.MAX_VALUE && y == Integer.MAX_VALUE) {
                fillSpan(o, fillColor, frame, tmpX, tmpY, cnt, dim);
                cnt = 0;
                alive = false;
            } else {
                alive = true;
                tmpX[cnt] = x;
                tmpY[cnt++] = y;
            }
        }
        // A final run not closed by a marker is drawn here; after a trailing marker nothing is
        // left to draw.
        if (alive) {
            fillSpan(o, fillColor, frame, tmpX, tmpY, cnt, dim);

        }
    }

    /**
     * Coordinates are truncated to int. The returned count is always cnt + 1, whether a point or a
     * gap marker was stored.
     */
    private int addPoint(double _x, double _y, int[] x, int[] y, int cnt) {
        if (isVisibleAt(_x, _y)) {
            x[cnt] = (int) _x;
            y[cnt++] = (int) _y;
        } else {
            // a hidden point is stored as a gap marker that splits the polyline
            x[cnt] = Integer.MAX_VALUE;
            y[cnt++] = Integer.MAX_VALUE;
        }
        return cnt;
    }

    public SphericalArc2(PGElement ele, ViewPort world) {
        super(ele, world);
        afterUpdate();
    }

    private Complex determinant = new Complex();
    private Vec limitA = new Vec();
    private Vec limitB = new Vec();
    private Vec axisVec = new Vec();
    private Matrix3 limitTransform = new Matrix3();

    private double cosTheta, sinTheta, scale, length, radius;
    private int centerX, centerY;

    /**
     * Used when the matrix is degenerate. The transposed matrix splits into two lines, and each
     * real one is drawn as a half circle on the sphere. The first goes to the first array pair
     * with its count in dimension, and the second goes to yCoords and scratch with its count in
     * thickness. A line that is not real draws nothing and its count is 0.
     */
    private void buildEndCaps() {
        SphericalPort sphericalView = (SphericalPort) canvas;
        limitTransform.set(transform4).transpose();
        limitTransform.splitLines(limitA, limitB);
        limitA.clean();
        limitB.clean();
        if (limitA.isReal()) {
	    enabled = ((PGElement) element).visible;
            double R = sphericalView.sphere.scale;
            limitA.xr *= R;
            limitA.yr *= R;
            limitA.xi *= R;
            limitA.yi *= R;
            sphericalView.sphere.projection.transform(limitA, axisVec);
            axisVec.normalize();

            // cosTheta and sinTheta turn the drawing toward the direction of the projected axis.
            // The axis's z component flattens the circle across that direction into an ellipse.
            length = Math.sqrt(axisVec.xr * axisVec.xr + axisVec.yr * axisVec.yr);
            cosTheta = -axisVec.yr / length;
            sinTheta = -axisVec.xr / length;
            scale = axisVec.zr;
            radius = sphericalView.sphere.radius;
            centerX = sphericalView.sphere.center.x;
            centerY = sphericalView.sphere.center.y;

            int pointCount = 0;
            // Angles run over i * PI / 40 for i = 0..39, covering half the circle. At i = 20 the
            // angle is PI / 2, giving x = radius and y = 0 before rotation.
            for (double i = 0; i < segments; i++) {
                double x = radius * Math.sin(i * Math.PI / segments);
                double y = radius * Math.cos(i * Math.PI / segments);
                pointCount = addPoint(sinTheta * x * scale - cosTheta * y + centerX,
                    cosTheta * x * scale + sinTheta * y + centerY,
                    nearestPoints,
                    xCoords,
                    pointCount);
            }
	    dimension = pointCount;
        } else {
            dimension = 0;
        }

        if (limitB.isReal()) {
	    enabled = ((PGElement) element).visible;
            double R = sphericalView.sphere.scale;
            limitB.xr *= R;
            limitB.yr *= R;
            limitB.xi *= R;
            limitB.yi *= R;
            sphericalView.sphere.projection.transform(limitB, axisVec);
            axisVec.normalize();

            length = Math.sqrt(axisVec.xr * axisVec.xr + axisVec.yr * axisVec.yr);
            cosTheta = -axisVec.yr / length;
            sinTheta = -axisVec.xr / length;
            scale = axisVec.zr;
            radius = sphericalView.sphere.radius;
            centerX = sphericalView.sphere.center.x;
            centerY = sphericalView.sphere.center.y;
            int pointCount = 0;
            for (double i = 0; i < segments; i++) {
                double x = radius * Math.sin(i * Math.PI / segments);
                double y = radius * Math.cos(i * Math.PI / segments);
                pointCount = addPoint(sinTheta * x * scale - cosTheta * y + centerX,
                    cosTheta * x * scale + sinTheta * y + centerY,
                    yCoords,
                    scratch,
                    pointCount);
            }
	    thickness = pointCount;
        } else {
            thickness = 0;
        }
    }

    public void buildShape() {
	// Drawing requires a visible element that is either selectable or on a dirty canvas.
	enabled = ((PGElement) element).visible && (((PGElement) element).selectable || canvas.dirty);
        SphericalPort sphericalView = (SphericalPort) canvas;
        // transform4 is reloaded from the element only when the previous call did not leave
        // animated set; otherwise the earlier matrix is reused. A polar view uses the normalized
        // inverse instead of the matrix itself.
        if (!animated) {
            if (sphericalView.isPolar()) {
                transform4.set(((ElementData) element).matrix).invert().normalize();
            } else {
                transform4.set(((ElementData) element).matrix);
            }
            transform.set(transform4);
        }

        animated = ghost;

        determinant.setDeterminant(transform4);

        // A zero determinant means a degenerate conic, which buildEndCaps handles; the eigen path
        // below would have no usable frame.
        if (determinant.isZero()) {
            buildEndCaps();
            return;
        }

        transform4.eigenvalues(radiusA, radiusB, radiusC);

        // These three compare-and-swaps sort the eigenvalues by real part, largest first.
        if (radiusA.re < radiusB.re) {
            Complex t = radiusA;
            radiusA = radiusB;
            radiusB = t;
        }
        if (radiusB.re < radiusC.re) {
            Complex t = radiusB;
            radiusB = radiusC;
            radiusC = t;
        }

        if (radiusA.re < radiusB.re) {
            Complex t = radiusA;
            radiusA = radiusB;
            radiusB = t;
        }

        // Moves the eigenvalue whose sign stands alone into A. For eigenvalues 2, 1 and -3, the
        // product 2 * 1 exceeds 1e-22, so A becomes -3 and C becomes 2. For 3, -1 and -2 the
        // product is negative, so A stays 3.
        if (radiusA.re * radiusB.re > 1e-22) {
            Complex t = radiusA;
            radiusA = radiusC;
            radiusC = t;
        }

        // A near-zero A disables drawing, since ratioB and ratioC divide by it.
        enabled = enabled && radiusA.re * radiusA.re > 1e-23;

        if (enabled) {
            // dirA and dirB are the eigenvectors of A and B, found as kernels of the matrix minus
            // each eigenvalue. axisA, their cross product, completes the frame that computePoint
            // works in.
            copyTransform.set(transform4).subtractEigenvalue(radiusA);
            dirA.setKernelOf(copyTransform).clean().normalize();

            copyTransform.set(transform4).subtractEigenvalue(radiusB);
            dirB.setKernelOf(copyTransform).clean().normalize();

            axisA.cross(dirA, dirB).clean().normalize();

            ratioB = radiusB.re / radiusA.re;

            ratioC = radiusC.re / radiusA.re;

            ratioB = ratioB > 0 ? ratioB : -ratioB;
            ratioC = ratioC > 0 ? ratioC : -ratioC;

            computeTangents();

            // Screen positions of the range ends are computed once and passed to subdivide as its
            // outer endpoints.
            DoublePoint result = new DoublePoint();
            computePoint(startAngle, point);
            sphericalView.sphere.applyDrag(point, result);
            DoublePoint result2 = new DoublePoint();
            computePoint(endAngle, point);
            sphericalView.sphere.applyDrag(point, result2);

            pointCount = 0;
            // computeTangents sets fullTurn whenever it sets hasTangent, so the first range is
            // always sampled. The order is start point, then interior points in angle order, then
            // end point.
            if (hasTangent && fullTurn) {
                pointCount = addPoint(result.getX(), result.getY(), nearestPoints, xCoords, pointCount);
                subdivide(
                    startAngle,
                    endAngle,
                    result.getX(),
                    result.getY(),
                    result2.getX(),
                    result2.getY(),
                    nearestPoints,
                    xCoords);
                pointCount = addPoint(
                    result2.getX(),
                    result2.getY(),
                    nearestPoints,
                    xCoords,
                    pointCount);
            }
            if (hasTangent && !fullTurn) {
            }
            if (!hasTangent) {
                pointCount = addPoint(result.getX(), result.getY(), nearestPoints, xCoords, pointCount);
                subdivide(
                    startAngle,
                    endAngle,
                    result.getX(),
                    result.getY(),
                    result2.getX(),
                    result2.getY(),
                    nearestPoints,
                    xCoords);
                pointCount = addPoint(
                    result2.getX(),
                    result2.getY(),
                    nearestPoints,
                    xCoords,
                    pointCount);
            }

            dimension = pointCount;

            // The second range runs from sweepEnd to wrapEnd and completes the turn begun by the
            // first.
            computePoint(sweepEnd, point);
            sphericalView.sphere.applyDrag(point, result);
            computePoint(wrapEnd, point);
            sphericalView.sphere.applyDrag(point, result2);

            pointCount = 0;
            if (fullTurn || !hasTangent) {
                pointCount = addPoint(result.getX(), result.getY(), yCoords, scratch, pointCount);
                subdivide(
                    sweepEnd,
                    wrapEnd,
                    result.getX(),
                    result.getY(),
                    result2.getX(),
                    result2.getY(),
                    yCoords,
                    scratch);
                pointCount = addPoint(result2.getX(), result2.getY(), yCoords, scratch, pointCount);
            }
            if (hasTangent && !fullTurn) {
            }
            if (!hasTangent) {
            }
            thickness = pointCount;
        }
    }

    private Vec tmpSpace = new Vec(0.0000001, 0.0000001, 1);

    /**
     * Finds where the conic meets a line derived from the view and turns those two points into the
     * angle ranges. If they are real, the ranges split the turn at their angles; otherwise the
     * ranges are fixed halves from 0 to PI and from PI to 2 PI.
     */
    private void computeTangents() {
        double start, mid, end;
        start = 0;
        mid = 0;
        end = 0;

        ((SphericalPort) canvas).sphere.projection.apply(tmpSpace, probe);
        double R = ((SphericalPort) canvas).sphere.scale;
        probe.xr /= R;
        probe.yr /= R;
        transform4.intersectLine(new Vec(probe).transform(transform4), tangentA, tangentB);

        tangentA.clean().normalize();
        tangentB.clean().normalize();

        // Both points are flipped onto the dirA side, because the directions computePoint produces
        // all have a positive dirA component.
        dotA.setDot(tangentB, dirA);
        if (dotA.re < 0) {
            tangentB.scale(-1);
        }

        dotA.setDot(tangentA, dirA);
        if (dotA.re < 0) {
            tangentA.scale(-1);
        }

        dotB.setDot(tangentA, dirB);
        crossB.setDot(tangentA, axisA);

        // Set when tangentA is not real, so the fixed halves are used.
        hasTangent = !tangentA.isReal();

        if (!hasTangent) {
            // Angle of the point in the dirB/axisA plane. When the dirB component is negative,
            // adding PI moves atan's result into the correct half. For example, dot -1 and cross 1
            // give -PI/4 + PI = 3PI/4.
            start = Math.atan(crossB.re / dotB.re);
            if (dotB.re < 0)
                start += Math.PI;

            dotB.setDot(tangentB, dirB);
            crossB.setDot(tangentB, axisA);

            end = Math.atan(crossB.re / dotB.re);
            if (dotB.re < 0)
                end += Math.PI;

            if (start > end) {
                double t = start;
                start = end;
                end = t;
            }

            mid = (start + end) / 2;
            computePoint(mid, point);

            startAngle = start;
            endAngle = end;
            sweepEnd = end;
            // For example, start 0.5 and end 2.0 give the ranges 0.5 to 2.0 and 2.0 to 0.5 + 2 PI,
            // which together cover one full turn.
            wrapEnd = start + Math.PI * 2;

        } else {
            startAngle = 0;
            endAngle = Math.PI;
            sweepEnd = Math.PI;
            wrapEnd = Math.PI * 2;
            computePoint((start + end) / 2, point);
            fullTurn = true;
        }
    }

    public void paint(Graphics2D graphics) {
        // Only a selected arc or one beyond the limit is painted. The second polyline takes its
        // line size from getStyle, and the first from the element's appearance.
        if (enabled && (isSelected() || isBeyondLimit())) {
            Color borderColor = getFillColor();
            Color fillColor = getSelectionColor();
            Attribute appearance = getStyle();
            drawPolyline(graphics, fillColor, borderColor, nearestPoints, xCoords, dimension, element.appearance.lineSize);
            drawPolyline(graphics, fillColor, borderColor, yCoords, scratch, thickness, appearance.lineSize);
        }
    }

    /**
     * Gives the unit direction dirA + (cos a / t) dirB + (sin a / t) axisA, where t = sqrt(ratioC
     * sin^2 a + ratioB cos^2 a). When B and C have the sign opposite to A, the quadratic form on
     * this direction is A - A = 0, so each angle yields a point of the conic.
     */
    private void computePoint(double alpha, Vec result) {
        double sinA = Math.sin(alpha);
        double cosA = Math.cos(alpha);

        double tan = Math.sqrt(sinA * sinA * ratioC + cosA * cosA * ratioB);

        scaledA.assign(dirB).scale(cosA / tan);
        scaledB.assign(axisA).scale(sinA / tan);
        result.assign(dirA).add(scaledA).add(scaledB).normalize();
    }

    /**
     * Bisects the angle range until the screen midpoint lies almost on the chord between the ends.
     * Points are appended through addPoint in angle order: left half, midpoint, right half. The
     * outer ends are not written here.
     */
    private void subdivide(
        double start,
        double end,
        double curpx,
        double curpy,
        double lastpx,
        double lastpy,
        int[] _x,
        int[] _y) {

        double mid = (end + start) / 2;
        computePoint(mid, point);
        canvas.persistence.applyDrag(point, tmpPoint);

        double px = tmpPoint.getX();
        double py = tmpPoint.getY();

        // squared doubled area of the triangle formed by both ends and the midpoint
        double dist =
            (curpx * lastpy
                + lastpx * py
                + px * curpy
                - curpy * lastpx
                - lastpy * px
                - py * curpx)
                * (curpx * lastpy
                    + lastpx * py
                    + px * curpy
                    - curpy * lastpx
                    - lastpy * px
                    - py * curpx);

        // With ends (0,0) and (10,0), a midpoint at (5,1) gives 10, squared 100 > 1, so the range
        // is split. A midpoint at (5,0.05) gives 0.5, squared 0.25, so recursion stops.
        if (dist > 1) {
            subdivide(start, mid, curpx, curpy, px, py, _x, _y);
            pointCount = addPoint(px, py, _x, _y, pointCount);
            subdivide(mid, end, px, py, lastpx, lastpy, _x, _y);
        }

    }

    /**
     * A point on the hidden side of an arc's ends never hits, whatever the superclass reports.
     */
    public boolean hitTest(int x, int y) {
        if (!isVisibleAt(x, y)) {
            return false;
        }
        return super.hitTest(x, y);
    }

}
