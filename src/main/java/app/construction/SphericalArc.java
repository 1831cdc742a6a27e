/*
 * Turns a circular arc on a projected sphere into screen polylines, a name label and arrow heads,
 * and answers hit tests and label drags for it. buildShape must run first: it resolves the end
 * points, derives a screen axis from the element's coordinates, turns the end points into angles
 * in 0..π and fills one polyline, or two when wrapped. Painting, hitTest and containsHandle work
 * from the angles, buffers and label position it leaves. The pointer handlers write filled and a
 * size parameter into arrowSpec, which placeLabel reads on the next build.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class SphericalArc extends AbstractArrow {
    /**
     * With axisY, a unit pair taken from the projected axis: both are divided by axisLength, so
     * axisX² + axisY² = 1, which angleOf, isOnArc and parameterAt need to turn a screen offset
     * back into the cosine of an arc angle.
     */
    private double axisX;
    private double axisY;
    /**
     * Scales the sine term of every arc point, so with depth 0 the arc collapses onto the line
     * through the centre along (−axisX, axisY).
     */
    private double depth;
    private double axisLength;
    private double radius;
    private int centerX;
    private int centerY;
    /**
     * Scratch values reused by buildShape, hitTest and the pointer handlers; only axisVec keeps a
     * meaning between calls, as the normalized projected axis set by buildShape.
     */
    private Vec projectedPoint = new Vec();
    private Vec scratchVec = new Vec();
    private Vec axisVec = new Vec();
    private Vec rotationVec = new Vec();
    /**
     * Arc angles in 0..π along the projected half-circle; buildShape sorts them so startAngle is
     * not above endAngle, and blendAngles may then widen them.
     */
    private double startAngle;
    private double endAngle;
    /**
     * The end-point angles before sorting and widening; drawArrow uses them so heads follow the
     * order of the two end points.
     */
    private double originalStartAngle;
    private double originalEndAngle;
    private DoublePoint centerPoint = new DoublePoint();
    private Complex complexScratch = new Complex();
    private DoublePoint endPoint2;
    /**
     * Polyline buffers of 42 entries each, filled by ArcMath.fillPoints; drawStrokedArc draws 41
     * points from whichever pair drawXs and drawYs refer to.
     */
    private int[] startXs;
    private int[] startYs;
    private int[] wrapXs;
    private int[] wrapYs;
    /**
     * When true the visible arc is the two ranges 0..startAngle and endAngle..π, the second kept
     * in wrapXs and wrapYs, rather than startAngle..endAngle.
     */
    private boolean wrapped = false;
    /**
     * Set by paint just before each drawStrokedArc call to pick the buffer pair to stroke.
     */
    private int[] drawXs;
    private int[] drawYs;
    /**
     * Sign reference for the next onPointerDown, stored by onPointerUp; it starts at 0, so a press
     * with no earlier release leaves filled false.
     */
    private double dragStartParam;

    /**
     * arrowSpec refers to the same object as the element's labelPos, so size and filled changes
     * made in onPointerDown are seen through the element too.
     */
    public SphericalArc(PGElement element, SphericalPort port) {
        super(element, port);
        startXs = new int[ 42 ];
        startYs = new int[ 42 ];
        wrapXs = new int[ 42 ];
        wrapYs = new int[ 42 ];
        endPoint2 = new DoublePoint();
        labelPos = new DoublePoint();
        anchorPoint = new DoublePoint();
        arrowSpec = ((FlatElement) this.element).labelPos;
    }

    /**
     * The copy shares only the element and port; its angles, buffers and label position stay empty
     * until buildShape runs on it.
     */
    public ElementView copy() {
        return new SphericalArc(element, (SphericalPort) canvas);
    }

    /**
     * Widens the arc by factor t around its middle, each end moving out by (t − 1)/2 of the span.
     * Unwrapped example: start 1, end 2, t 1.2 gives a0 = (4.4 − 0.2)/2 = 2.1 and a1 = (2.2 −
     * 0.4)/2 = 0.9, so the arc becomes 0.9..2.1.
     */
    private void blendAngles(double t) {
        // The wrapped arc runs from endAngle up through π to startAngle + π, so that sum stands in
        // for its far end. Example: start 0.5, end 2.5, t 1.2 give startAngle about 0.614 and
        // endAngle about 2.386, each end of the 1.14 long arc moved out by about 0.114.
        if ( wrapped ) {
            double a0 = ( ( startAngle + Math.PI ) * (1 + t) + endAngle * (1 - t) ) / 2 - Math.PI;
            double a1 = ( endAngle * ( 1 + t ) + ( startAngle + Math.PI ) * ( 1 - t ) ) / 2;
            startAngle = a0;
            endAngle = a1;
        }
        else {
            double a0 = ( endAngle * ( 1 + t ) + startAngle * ( 1 - t ) ) / 2;
            double a1 = ( startAngle * ( 1 + t ) + endAngle * ( 1 - t ) ) / 2;
            // Both ends stay in 0..π: a1 is the lower new end and a0 the upper one, so they are
            // stored in that order.
            if ( a1 >= 0 && a0 <= Math.PI ) {
                startAngle = a1;
                endAngle = a0;
            }
            else if (a1 < 0 && a0 <= Math.PI) {
                startAngle = a0;
                endAngle = Math.PI + a1;
                wrapped = true;
            }
            else if (a1 >= 0 && a0 > Math.PI) {
                startAngle = -Math.PI + a0;
                endAngle = a1;
                wrapped = true;
            }
            else if (a1 < 0 && a0 > Math.PI) {
                startAngle = 0;
                endAngle = Math.PI;
            }
        }
    }

    /**
     * Places the name label at a point along the arc chosen by arrowSpec's size parameter, then
     * pushes it beside the arc using the arc's screen direction, or onto the sphere's rim near the
     * outline. labelPos ends where containsHandle expects the left end of the text baseline, and
     * labelOffset holds the side code 0 to 3.
     */
    private void placeLabel(Attribute attrs, SphericalPort port) {
        arrowSpec.updateDirection( ( ( FlatElement ) element ).coordinates );
        arrowSize = arrowSpec.thickness + attrs.lineSize;
        // t is the label's fractional position along the arc; sign 1 measures it from startAngle,
        // any other sign from endAngle.
        double t = arrowSpec.getSize( valid );
        double angle;
        if ( arrowSpec.sign == 1 ) {
            if ( !wrapped ) {
                angle = ( endAngle - startAngle ) * t + startAngle;
            }
            else {
                // Wrapped: walk the complement span from endAngle − π up to startAngle, folding
                // negatives back by π. Example: start 0.5, end 2.5, t 0.5 give about −0.071,
                // folded to about 3.071.
                angle = ( startAngle - endAngle + Math.PI ) * t + endAngle - Math.PI;
                if ( angle < 0 ) {
                    angle += Math.PI;
                }
            }
        }
        else {
            if ( !wrapped ) {
                angle = ( startAngle - endAngle ) * t + endAngle;
            }
            else {
                angle = ( startAngle - endAngle + Math.PI ) * ( 1 - t ) + endAngle - Math.PI;
                if ( angle < 0 ) {
                    angle += Math.PI;
                }
            }
        }
        // The screen point of angle a is centre + r·sin a·depth·(axisY, axisX) + r·cos a·(−axisX,
        // axisY), the same mapping angleOf inverts.
        double mx = radius * Math.sin( angle );
        double my = radius * Math.cos( angle );
        labelPos.setLocation( axisY * mx * depth - axisX * my + centerX, axisX * mx * depth + axisY * my + centerY );
        // A second point 0.0001 further along gives the arc's screen direction at the label point.
        mx = radius * Math.sin( angle + 0.0001 );
        my = radius * Math.cos( angle + 0.0001 );
        endPoint2.setLocation( axisY * mx * depth - axisX * my + centerX, axisX * mx * depth + axisY * my + centerY );
        anchorPoint.setLocation( labelPos );
        double dx = labelPos.getX() - endPoint2.getX();
        double dy = -( labelPos.getY() - endPoint2.getY() );
        double len = Math.sqrt( dy * dy + dx * dx );
        // nx and ny hold the unit direction between the two points with screen y flipped upward
        // and their roles swapped; only their signs are used below.
        double ny = dx / len;
        double nx = dy / len;
        arrowSize = arrowSpec.thickness + attrs.lineSize;
        dx = labelPos.getX() - port.sphere.center.x;
        dy = labelPos.getY() - port.sphere.center.y;
        // near the outline of the sphere the label is pushed onto the rim
        boolean atRim = dx * dx + dy * dy > port.sphere.radius * port.sphere.radius - 100;
        if ( atRim ) {
            len = Math.sqrt( dx * dx + dy * dy );
            labelPos.setLocation( port.sphere.center.x + ( dx / len ) * port.sphere.radius, port.sphere.center.y + ( dy / len ) * port.sphere.radius );
            // Side code by quadrant around the sphere centre in screen coordinates: right and
            // above 0, right and below 1, left and below 2, left and above 3, matching the switch
            // offsets so the label sits outside the rim.
            labelOffset = dx > 0 ? dy < 0 ? 0 : 1 : dy < 0 ? 3 : 2;
        }
        else {
            // Off the rim, 0 or 1 picks above or below from whether the direction components share
            // a sign, and 2 is added for the left side when filled agrees with the direction test,
            // so toggling filled swaps sides.
            labelOffset = ( nx * ny < 0 )  ? 0 : 1;
            if (arrowSpec.filled == (nx * arrowSpec.sign > 0 || ( nx == 0 && ny * arrowSpec.sign > 0 )))
                labelOffset += 2;
        }
        // Cases 2 and 3 shift left by the text width plus one arrowSize, so the text ends
        // arrowSize left of the point; cases 0 and 1 start arrowSize to its right.
        int width = Fonts.metrics.stringWidth(this.element.name) + 2 * arrowSize;
        int h = 0;
        int v = 0;
        switch ( labelOffset ) {
            case 0:
                h = arrowSize;
                v = -Fonts.descent - arrowSize;
                break;
            case 1:
                h = arrowSize;
                v = Fonts.ascent + arrowSize;
                break;
            case 2:
                h = -width + arrowSize;
                v = Fonts.ascent + arrowSize;
                break;
            case 3:
                h = -width + arrowSize;
                v = -Fonts.descent - arrowSize;
                break;
        }
        labelPos.setLocation( labelPos.getX() + h, labelPos.getY() + v );
    }

    /**
     * Recomputes all geometry for the current element and view; paint, hitTest, containsHandle and
     * the pointer handlers read what it leaves.
     */
    public void buildShape() {
        // valid is cleared before the end points are resolved; when it is still false afterwards
        // the arc is built as the full half-circle 0..π.
        valid = false;
        SphericalPort sphericalPort = (SphericalPort) this.canvas;
        Attribute style = getStyle();
        resolveEndpoints( style );
        this.enabled = ( ( PGElement ) this.element ).visible && ( ( ( PGElement ) this.element ).selectable || sphericalPort.showAll.value );
        if ( valid ) {
            // pathUpdater is renewed only with valid end points; the element's blocked state
            // becomes its other flag.
            this.pathUpdater.update( this.endpointVec0, this.endpointVec1, this.element.isBlocked() );
        }
        // All four components are scaled by the sphere's scale before projection; hitTest and the
        // pointer handlers divide by the same scale going the other way.
        rotationVec.assign( ( ( FlatElement ) element ).coordinates );
        double scale = sphericalPort.sphere.scale;
        rotationVec.xr *= scale;
        rotationVec.yr *= scale;
        rotationVec.xi *= scale;
        rotationVec.yi *= scale;
        sphericalPort.sphere.projection.transform( rotationVec, axisVec );
        axisVec.normalize();
        // axisLength is the length of the axis's x–y part; dividing by it turns the swapped,
        // negated x and y components into the unit pair (axisX, axisY).
        axisLength = Math.sqrt( axisVec.xr * axisVec.xr + axisVec.yr * axisVec.yr );
        axisX = -axisVec.yr / axisLength;
        axisY = -axisVec.xr / axisLength;
        depth = axisVec.zr;
        radius = sphericalPort.sphere.radius;
        centerX = sphericalPort.sphere.center.x;
        centerY = sphericalPort.sphere.center.y;
        if ( valid ) {
            // scratchVec is built from (0, 0, 1) and the element's coordinates through cross, and
            // applyDrag maps it to the screen point centerPoint; its angle decides below which of
            // the two arcs between the end points is drawn.
            scratchVec.assign( 0, 0, 1 ).cross( ( ( FlatElement ) element ).coordinates );
            sphericalPort.sphere.applyDrag( scratchVec, centerPoint );
            // acos of angleOf gives each end point's angle in 0..π; the unsorted values are kept
            // for drawArrow, then the pair is sorted.
            startAngle = Math.acos( angleOf( startPoint ) );
            originalStartAngle = startAngle;
            endAngle = Math.acos( angleOf( endPoint ) );
            originalEndAngle = endAngle;
            if ( endAngle < startAngle ) {
                double tmp = startAngle;
                startAngle = endAngle;
                endAngle = tmp;
            }
            double midAngle = Math.acos( angleOf( centerPoint ) );
            // True when the middle angle lies strictly between the sorted ends, e.g. ends 0.5 and
            // 2.5 with middle 1.0 give (2.5 − 1.0)(0.5 − 1.0) < 0; a blocked element takes the
            // opposite choice.
            wrapped = ( endAngle - midAngle ) * ( startAngle - midAngle ) < 0;
            if ( this.element.isBlocked() ) {
                wrapped = !wrapped;
            }
            if ( style.overlap > 0 ) {
                // overlap is a percentage: overlap 20 gives factor 1.2, widening each end by a
                // tenth of the span.
                double factor = ( 100 + style.overlap ) / 100.0;
                blendAngles( factor );
            }
            // Wrapped arcs need two polylines, 0..startAngle and endAngle..π; the wrap buffers are
            // filled and drawn only in that case.
            if (wrapped) {
                ArcMath.fillPoints( 0, startAngle, startXs, startYs, radius, axisY, depth, axisX, centerX, centerY);
                ArcMath.fillPoints( endAngle, Math.PI, wrapXs, wrapYs, radius, axisY, depth, axisX, centerX, centerY);
            }
            else
                ArcMath.fillPoints( startAngle, endAngle, startXs, startYs, radius, axisY, depth, axisX, centerX, centerY);
        }
        else {
            // Without valid end points the arc falls back to the whole half-circle in one
            // polyline.
            wrapped = false;
            ArcMath.fillPoints( 0, Math.PI, startXs, startYs, radius, axisY, depth, axisX, centerX, centerY);
        }
        if ( style.labeled ) {
            placeLabel( style, sphericalPort );
        }
    }

    /**
     * Inverse of the point mapping in placeLabel: for a point at angle a, −dx·axisX + dy·axisY
     * reduces to r·cos a because axisX² + axisY² = 1, so the result is cos a.
     */
    private double angleOf(DoublePoint p) {
        double dx = p.getX() - centerX;
        double dy = p.getY() - centerY;
        return ( -dx * axisX + dy * axisY ) / radius;
    }

    /**
     * Picks the end-point source by the style's clipping mode: mode 2 with more than one input and
     * a non-ArrowSegment element computes them, mode 1 takes the first two construction inputs,
     * and otherwise an ArrowSegment supplies its own two points. When no branch applies, no
     * end-point call is made.
     */
    private void resolveEndpoints(Attribute attrs) {
        if (attrs.clipping == 2 && this.element.inputList.size() > 1 && !(this.element instanceof ArrowSegment)) {
            this.computeEndpoints();
        }
        else if (attrs.clipping == 1) {
            PGElement[] parents = this.element.construction.getInputs();
            // Needs at least two inputs, each a FlatElement, since indexes 0 and 1 are read and
            // cast.
            this.updateEndpoints(((FlatElement)parents[0]).coordinates, ((FlatElement)parents[1]).coordinates);
        }
        else if (this.element instanceof ArrowSegment) {
            this.updateEndpoints(((ArrowSegment)this.element).pointA, ((ArrowSegment)this.element).pointB);
        }
    }

    /**
     * Strokes only while the element is selected or beyond its limit; the wrap buffers get a
     * second pass when the arc is wrapped.
     */
    public void paint(Graphics2D gi) {
        if (this.isSelected() || this.isBeyondLimit()) {
            this.drawXs = startXs;
            this.drawYs = startYs;
            this.drawStrokedArc(gi, true);
            if (wrapped) {
                this.drawXs = wrapXs;
                this.drawYs = wrapYs;
                this.drawStrokedArc(gi, true);
            }
        }
    }

    public Vec endpointVec1 = new Vec();
    public Vec endpointVec0 = new Vec();

    /**
     * The path of the arc as its end points give it: both end points, normalized, and whether
     * the element takes the other of the two arcs between them. buildShape renews it whenever
     * the end points are known.
     */
    public final ArcPath pathUpdater = new ArcPath();

    /** See pathUpdater. */
    public static final class ArcPath {
        public final Vec start = new Vec();
        public final Vec end = new Vec();
        public boolean other;

        public void update(Vec a, Vec b, boolean blocked) {
            start.assign(a);
            end.assign(b);
            other = blocked;
        }
    }

    /**
     * Besides the base handling, keeps unit-length versions of both end points, which buildShape
     * hands to pathUpdater.
     */
    public void updateEndpoints(Vec x, Vec y) {
        super.updateEndpoints(x, y);
        this.endpointVec0.assign( x ).normalize();
        this.endpointVec1.assign( y ).normalize();
    }

    /**
     * Draws arrow heads, not text: mode 1 puts a head at fraction l, mode 2 one at 1 − l pointing
     * the other way, mode 3 both; a null style or mode 0 draws nothing.
     */
    private void drawLabels(Graphics gi, boolean lineMode) {
        ArrowStyle m = this.element.getArrowHead();
        if (m == null || m.getMode() == 0) {
            return;
        }
        int a = m.getHeadWidth();
        double l;
        l = m.getHeadLength() / 100.0 - 0.5;
        // headLength is a percentage along the widened arc; l is rescaled around 0.5 to a fraction
        // of the original span. Example: headLength 80 and overlap 20 give 0.3 × 1.2 + 0.5 = 0.86,
        // the same place as 0.8 of an arc widened by 0.1 span each side (−0.1 + 0.8 × 1.2).
        l = 0.5 + l * (1 + 2 * (((SphericalArc)this).getStyle().overlap / 200.0));

        int mode = m.getMode();
        int type = m.getType();

        if (mode == 1 || mode == 3) {
            this.drawArrow(l, a, type, gi, 1, lineMode);
        }
        if (mode == 2 || mode == 3) {
            this.drawArrow(1.0 - l, a, type, gi, -1, lineMode);
        }
    }

    /**
     * Builds the head on the unit sphere around the arc point at fraction l: a is that point, v
     * the unit direction along the arc, u the direction across it; corners sit 0.01a and 0.015a
     * along v and 0.005a to either side, then are scaled by radius onto the screen.
     */
    private void drawArrow(double l, int a, int hstyle, Graphics gi, int dir, boolean lineMode) {
        double delta = 0;
        double t = - dir;
        // dir is flipped so a head points the same way along the arc whether the end points came
        // in ascending or descending angle order and whether the arc is wrapped.
        if (wrapped && originalEndAngle < originalStartAngle || (!wrapped && !(originalEndAngle < originalStartAngle)))
            t *= -1;
        dir =  (int) t;
        // The position uses the original, unwidened angles, which is why drawLabels rescales l.
        double my = (originalEndAngle - originalStartAngle) * l + originalStartAngle;
        if ( wrapped ) {
            // The wrapped arc runs the complement span; up to two folds by π each way bring the
            // angle back into 0..π.
            my = (originalStartAngle - originalEndAngle + Math.PI) * (1 - l) + originalEndAngle - Math.PI;
            if ( my < 0 ) {
                my += Math.PI;
            }
            if ( my < 0 ) {
                my += Math.PI;
            }
            if ( my > Math.PI ) {
                my -= Math.PI;
            }
            if ( my > Math.PI ) {
                my -= Math.PI;
            }
        }
        double mx = Math.sin( my );
        double cx = Math.cos( my );
        double sin_delta = Math.sin( my + delta + 0.01 );
        double cos_delta = Math.cos( my + delta + 0.01 );
        double ax = axisY * mx * depth - axisX * cx;
        double ay = axisX * mx * depth + axisY * cx;
        // Taking the positive root places both points on the front hemisphere.
        double az = Math.sqrt( 1 - ax * ax - ay * ay );
        double bx = axisY * sin_delta * depth - axisX * cos_delta;
        double by = axisX * sin_delta * depth + axisY * cos_delta;
        double bz = Math.sqrt( 1 - bx * bx - by * by );
        double vx = ax - bx;
        double vy = ay - by;
        double vz = az - bz;
        double h = Math.sqrt( vx * vx + vy * vy + vz * vz );
        // Dividing by h·dir normalizes v and, for dir −1, reverses it.
        vx /= h * dir;
        vy /= h * dir;
        vz /= h * dir;
        // u = a × v, normalized, gives the sideways direction for the head's width.
        double ux = ay * vz - az * vy;
        double uy = az * vx - ax * vz;
        double uz = ax * vy - ay * vx;
        double k = Math.sqrt( ux * ux + uy * uy + uz * uz );
        ux /= k;
        uy /= k;
        uz /= k;
        bx = ax + vx * 0.01 * a - ux * 0.005 * a;
        by = ay + vy * 0.01 * a - uy * 0.005 * a;
        double cx_ = ax + vx * 0.01 * a + ux * 0.005 * a;
        double cy_ = ay + vy * 0.01 * a + uy * 0.005 * a;
        double dx = ax + vx * 0.015 * a + ux * 0.005 * a;
        double dy = ay + vy * 0.015 * a + uy * 0.005 * a;
        double ex = ax + vx * 0.015 * a - ux * 0.005 * a;
        double ey = ay + vy * 0.015 * a - uy * 0.005 * a;
        double fx = ax + vx * 0.01 * a;
        double fy = ay + vy * 0.01 * a;

        // For a non-solid stroke radius is negated so the head is mirrored through the centre,
        // then restored below so later calls see the original radius.
        if (!lineMode) {
            radius *= -1;
        }
        ax = this.centerX + this.radius * ax;
        ay = this.centerY + this.radius * ay;
        bx = this.centerX + this.radius * bx;
        by = this.centerY + this.radius * by;
        cx_ = this.centerX + this.radius * cx_;
        cy_ = this.centerY + this.radius * cy_;
        fx = this.centerX + this.radius * fx;
        fy = this.centerY + this.radius * fy;
        dx = this.centerX + this.radius * dx;
        dy = this.centerY + this.radius * dy;
        ex = this.centerX + this.radius * ex;
        ey = this.centerY + this.radius * ey;
        if (!lineMode) {
            radius *= -1;
        }
        Painter.drawArrowHead(hstyle, gi, ax, ay, fx, fy, bx, by, cx_, cy_, dx, dy, ex, ey, this.element.getAppearance().lineSize);
    }

    // thickness is emulated by drawing the polyline repeatedly at small offsets
    private void drawStrokedArc(Graphics gi, boolean solid) {
        // A disabled arc draws nothing; buildShape sets enabled from visibility and selectability.
        if (!this.enabled) {
            return;
        }
        int thickness = this.getStyle().lineSize;
        // Line size is capped at 3; sizes of 0 or less draw nothing.
        if (thickness > 3) {
            thickness = 3;
        }
        Color shadowColor = this.getBackgroundColor();
        Color fillColor = this.getFillColor();
        // A non-solid pass softens both colors through the port.
        if (!solid) {
            shadowColor = ((SphericalPort)this.canvas).blendColor(shadowColor);
            fillColor = ((SphericalPort)this.canvas).blendColor(fillColor);
        }
        // The selection halo strokes the polyline at a ring of offsets; each case's translations
        // sum to zero, so the Graphics origin is unchanged afterwards. Size 3 visits 12 offsets up
        // to 3 pixels out, size 2 eight, size 1 four.
        if (this.isSelectionShown()) {
            gi.setColor(shadowColor);
            switch (thickness) {
                case 3: {
                    gi.translate(-3, -1);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(1, -1);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(1, -1);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(2, 0);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(1, 1);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(1, 1);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(0, 2);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(-1, 1);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(-1, 1);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(-2, 0);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(-1, -1);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(-1, -1);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(3, -1);
                    break;
                }
                case 2: {
                    gi.translate(-2, 0);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(1, -1);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(1, -1);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(1, 1);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(1, 1);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(-1, 1);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(-1, 1);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(-1, -1);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(1, -1);
                    break;
                }
                case 1: {
                    gi.translate(-1, 0);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(1, -1);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(1, 1);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(-1, 1);
                    gi.drawPolyline(this.drawXs, this.drawYs, 41);
                    gi.translate(0, -1);
                    break;
                }
            }
        }
        // The fill strokes copies at nearby offsets, again restoring the origin; size 3 uses 16
        // offsets up to 2 pixels out.
        gi.setColor(fillColor);
        switch (thickness) {
            default: {
                break;
            }
            case 3: {
                gi.translate(-2, 0);
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                gi.translate(0, -1);
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                gi.translate(1, 0);
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                gi.translate(0, -1);
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                gi.translate(1, 0);
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                gi.translate(1, 0);
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                gi.translate(0, 1);
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                gi.translate(1, 0);
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                gi.translate(0, 1);
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                gi.translate(0, 1);
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                gi.translate(-1, 0);
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                gi.translate(0, 1);
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                gi.translate(-1, 0);
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                gi.translate(-1, 0);
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                gi.translate(0, -1);
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                gi.translate(-1, 0);
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                gi.translate(2, -1);
                break;
            }
            // With no break, after the four neighbour copies this case falls into case 1, adding
            // the centre copy for five in all.
            case 2: {
                gi.translate(-1, 0);
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                gi.translate(1, -1);
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                gi.translate(1, 1);
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                gi.translate(-1, 1);
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                gi.translate(0, -1);
            }
            case 1: {
                gi.drawPolyline(this.drawXs, this.drawYs, 41);
                break;
            }
        }
        // Arrow heads are drawn only for ArrowSegment elements, with solid as lineMode.
        if (this.element instanceof ArrowSegment) {
            this.drawLabels(gi, solid);
        }
    }

    /**
     * Tests whether a screen point's angle lies strictly inside the drawn range, or outside the
     * gap when wrapped; a projection outside −1..1 gives NaN from acos, for which both comparisons
     * are false.
     */
    private boolean isOnArc(int x, int y) {
        double dx = x - centerX;
        double dy = y - centerY;
        double a = Math.acos( ( -dx * axisX + dy * axisY ) / radius );
        if ( wrapped ) {
            return a < startAngle || a > endAngle;
        }
        else {
            return a > startAngle && a < endAngle;
        }

    }

    /**
     * Fails early when the end points are valid and the point lies outside the drawn angle range;
     * otherwise, and only when the style's visibility exceeds the port's step, the point is mapped
     * back onto the sphere and hits when its dot product with axisVec has magnitude below 0.03 and
     * the arc is enabled.
     */
    public boolean hitTest(int x, int y) {
        if ( valid && ! isOnArc( x, y ) ) {
            return false;
        }
        Attribute attrs = getStyle();
        if ( attrs.visibility > ( ( ViewPort ) this.canvas ).step ) {
            this.canvas.persistence.dragTo(x, y, this.scratchVec);
            double scale = ((SphericalPort) this.canvas).sphere.scale;
            scratchVec.xr /= scale;
            scratchVec.yr /= scale;
            scratchVec.xi /= scale;
            scratchVec.yi /= scale;
            ((SphericalPort) this.canvas).sphere.projection.transform(this.scratchVec, this.projectedPoint);
            complexScratch.setDot(this.projectedPoint, this.axisVec);
            // bias is a magnitude and never negative, so both returns test bias < 0.03.
            double bias = Math.sqrt( complexScratch.absSquared() );
            if (bias > 0) {
                return bias < 0.03 && this.enabled;
            }
            return - bias < 0.03 && this.enabled;
        }
        return false;
    }

    /**
     * Label box with 5 pixels of slack: x from labelPos.x − 5 to labelPos.x + text width + 5, y
     * from ascent + 5 above the baseline to descent + 5 below, all exclusive; false when the style
     * is not labeled.
     */
    public boolean containsHandle(int x, int y) {
        int px = (int) labelPos.getX();
        int py = (int) labelPos.getY();
        int w = Fonts.metrics.stringWidth(this.element.name);
        Attribute attrs = getStyle();
        return attrs.labeled && px - x < 5 && x - px < w + 5 && y - py < Fonts.descent + 5 && py - y < Fonts.ascent + 5;
    }

    /**
     * Maps a screen point to the label parameter along the half-circle: with s its clamped cosine
     * term, t = (π/2 − asin s)/π, which equals acos(s)/π. Example: s 1 gives 0, s 0 gives 0.5, s
     * −1 gives 1; sign −1 measures from the other end.
     */
    private double parameterAt(double x, double y) {
        double dx = (x - centerX) / radius;
        double dy = (y - centerY) / radius;
        double sinValue = -dx * axisX + dy * axisY;
        // Clamping keeps asin defined for points off the circle.
        if (sinValue > 1) {
            sinValue = 1;
        }
        else if (sinValue < -1) {
            sinValue = -1;
        }
        double t = ( - Math.asin(sinValue) + Math.PI / 2) / Math.PI;
        if ( arrowSpec.sign == -1 ) {
            t = 1 - t;
        }
        if (t < 0) {
            t += 1;
        }
        return t;
    }

    /**
     * Projects the pointer onto the sphere, sets filled when the real part of its dot product with
     * axisVec has the opposite sign from dragStartParam, and moves the label parameter to the
     * pointer's place on the arc.
     */
    public void onPointerDown(int screenX, int screenY) {
        canvas.persistence.dragTo(screenX, screenY, scratchVec);
        double scale = ( ( SphericalPort ) canvas ).sphere.scale;
        scratchVec.xr /= scale;
        scratchVec.yr /= scale;
        scratchVec.xi /= scale;
        scratchVec.yi /= scale;
        ((SphericalPort) canvas).sphere.projection.transform(scratchVec, projectedPoint);
        complexScratch.setDot(projectedPoint, axisVec);
        arrowSpec.filled = dragStartParam * complexScratch.re < 0;
        double t = parameterAt(screenX, screenY);
        if (t > 1) {
            t = 1;
        }
        else if (t < 0) {
            t = 0;
        }
        arrowSpec.setSize(t, valid);
    }

    /**
     * Stores the real part of the pointer's dot product with axisVec, negated while filled, as the
     * reference the next onPointerDown compares against, so filled flips on that press when the
     * pointer has moved to the other side of the axis plane.
     */
    public void onPointerUp(int screenX, int screenY) {
        canvas.persistence.dragTo(screenX, screenY, scratchVec);
        double scale = ( (SphericalPort) canvas ).sphere.scale;
        scratchVec.xr /= scale;
        scratchVec.yr /= scale;
        scratchVec.xi /= scale;
        scratchVec.yi /= scale;
        ((SphericalPort) canvas).sphere.projection.transform(scratchVec, projectedPoint);
        complexScratch.setDot(projectedPoint, axisVec);
        dragStartParam = complexScratch.re;
        if (arrowSpec.filled) {
            dragStartParam = -dragStartParam;
        }
    }
}
