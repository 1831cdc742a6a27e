/*
 * Holds the coordinate transform of a Euclidean view plus four display flags (mesh, triangle mesh,
 * axes, snap), exposes them as attributes, and paints grids, axes and a scale bar. Flag changes
 * reach changeObserver, which requests a repaint, copies snap and mesh into the transform and
 * fires the listeners. The constructor builds the transform, wires the observers and flag rules,
 * then clearAll zooms to scale 25 and refresh recomputes the border lines. paintDecorations reads
 * the flags at paint time and draws its grid before the superclass decorations.
 */
package de.telnetec.ports;

import app.construction.ColorScheme;
import app.construction.CheckboxMenuEntry;
import app.construction.ViewPort;
import app.construction.ElementVisitor;
import app.construction.IllegalValueException;
import app.construction.Toolbar;
import app.construction.AttributeReader;
import app.construction.FlagRules;
import app.construction.ElementViewFactory;
import app.construction.ElementPainter;
import app.construction.PolarViewFactory;
import app.construction.DoublePoint;
import app.construction.AttributeInfo;
import app.construction.GeometryBackend;
import app.construction.Transform3;
import app.construction.Attribute2;
import app.construction.DragHandler;
import app.construction.OffsetShape;
import app.construction.ValueNode;
import app.construction.Widgets;
import app.construction.ObservableFlag;
import app.construction.Document;
import app.construction.Renderer;
import app.construction.AbstractGeometry;
import app.construction.UnsupportedAttributeException;
import app.construction.GeometryState;
import app.construction.Value;
import app.construction.CindyWriter;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * A viewport for the Euclidean plane.
 * <p>
 * It can show a rectangular or triangular mesh and coordinate axes, and
 * supports snapping.
 */
public class EuclideanPort extends ViewPort {

    /**
     * Triangular mesh.
     */
    public ObservableFlag triangleMesh = new ObservableFlag("tmesh", false);

    /**
     * Rectangular mesh.
     */
    public ObservableFlag mesh = new ObservableFlag("mesh", false);

    /**
     * Axes.
     */
    public ObservableFlag axes = new ObservableFlag("axes", false);

    /**
     * Snapping.
     */
    public ObservableFlag snap = new ObservableFlag("snap", false);

    /**
     * Homogeneous lines along the view border, rebuilt by updateCorners; the outer ones lie one
     * pixel beyond each edge and the inner ones inset pixels inside it.
     */
    public Vec outerLeft = new Vec();
    public Vec outerTop = new Vec();
    public Vec outerRight = new Vec();
    public Vec outerBottom = new Vec();
    public Vec innerLeft = new Vec();
    public Vec innerTop = new Vec();
    public Vec innerRight = new Vec();
    public Vec innerBottom = new Vec();
    /**
     * Pixel distance of the inner border lines from each edge.
     */
    public int inset = 3;

    private String labelText;
    private Point axisOrigin = new Point();
    private DoublePoint gridStart = new DoublePoint();
    private DoublePoint gridEnd = new DoublePoint();
    private Vec originVec = new Vec();
    private Vec scaledVec = new Vec();
    private GeometryState drawState;

    /**
     * Does nothing while viewSet is null, so flag changes made before a view set is attached only
     * change the flags themselves.
     */
    private Observer changeObserver = new Observer() {
        @Override
		public void update(Observable observable, Object object) {

            if (viewSet != null) {
                Document.notifier.requestRepaintOf(EuclideanPort.this);
                coordinateSystem.setSnapping(snap.value);
                coordinateSystem.setMeshing(mesh.value);
                listeners.fireUpdate();
            }
        }
    };

    /**
     * The current coordinate system.
     */
    public final Transform3 coordinateSystem;

    /**
     * The last constructor arguments, 49 to 53, are the same numbers the read and save switches
     * use to recognise these five attributes.
     */
    public static final Attribute2 meshProperty = new ValueNode(
            6, 1, 1, 49);

    public static final Attribute2 triangleMeshProperty = new ValueNode(
            6, 1, 2, 50);

    public static final Attribute2 axesProperty = new ValueNode(
            6, 1, 4, 51);

    public static final Attribute2 snapProperty = new ValueNode(
            6, 2, 1, 52);

    public static final Attribute2 precisionProperty = new OffsetShape(
            6, 1, 3, 53, -3, 3);

    /**
     * Static, so shared by every EuclideanPort; the superclass defaults come first, followed by
     * the five attributes of this port.
     */
    public static Vector properties = new Vector();
    static {
        properties.addAll(defaultAttributes);
        properties.add(meshProperty);
        properties.add(triangleMeshProperty);
        properties.add(axesProperty);
        properties.add(snapProperty);
        properties.add(precisionProperty);
    }

    /**
     * Which attributes does this element have?
     */
    @Override
    public Vector getAttributes() {
        return properties;
    }

    /**
     * Return an attribute value.
     * @param attribute the attribute whose value is asked for
     * @param req the attribute request
     * @return the value of attribute attribute
     */
    @Override
    public Object read(Attribute2 attribute, AttributeReader req)
            throws UnsupportedAttributeException {
        // Flags are returned through PGElement.toBoolean and precision as a boxed Integer; any
        // other id goes to the superclass, which may throw UnsupportedAttributeException.
        switch (attribute.getId()) {
        case 49:
            return PGElement.toBoolean(mesh.getValue());
        case 50:
            return PGElement.toBoolean(triangleMesh.getValue());
        case 51:
            return PGElement.toBoolean(axes.getValue());
        case 52:
            return PGElement.toBoolean(snap.getValue());
        case 53:
            return new Integer(coordinateSystem.precision);
        default:
            return super.read(attribute, req);
        }
    }

    private static final AttributeInfo[] noParts = new AttributeInfo[0];

    /**
     * Which attributes of this element have children themselves?
     */
    @Override
    public AttributeInfo[] getChildren() {
        return noParts;
    }

    /**
     * Set an attribute value.
     * @param attribute the attribute whose value is asked for
     * @param value new value
     * @throws IllegalValueException if the value was not acceptable
     * @throws UnsupportedAttributeException if attribute is not understood
     */
    @Override
    public void save(Attribute2 attribute, Value value)
            throws IllegalValueException, UnsupportedAttributeException {
        switch (attribute.getId()) {
        case 49:
            mesh.setValue(value.asBoolean());
            break;
        case 50:
            triangleMesh.setValue(value.asBoolean());
            break;
        case 51:
            axes.setValue(value.asBoolean());
            break;
        case 52:
            snap.setValue(value.asBoolean());
            break;
        case 53:
            // The matrix is rebuilt right after the precision changes so the transform uses the
            // new value at once.
            coordinateSystem.precision = value.asInt();
            coordinateSystem.updateMatrix();
            break;
        default:
            super.save(attribute, value);
            break;
        }
    }

    @Override
	public Renderer createRenderer() {
        return new ElementPainter(this);
    }

    /**
     * Creates a {@link EuclideanPort} with its coordinate system, installs the
     * flag observers and clears the view.
     */
    public EuclideanPort() {
        // coordinateSystem is final and must exist before setPersistence and clearAll use it;
        // allocateBuffer runs before clearAll so the observers and rules are in place from the
        // start.
        coordinateSystem = new Transform3();
        super.setPersistence(coordinateSystem);
        allocateBuffer();
        clearAll();
    }

    /**
     * Called once by the constructor.
     * Install observers and the rules between the flags.
     */
    private void allocateBuffer() {
        mesh.addObserver(changeObserver);
        axes.addObserver(changeObserver);
        snap.addObserver(changeObserver);
        triangleMesh.addObserver(changeObserver);

        // Each FlagRules object is built on one flag and given flag/value pairs that tie snap,
        // mesh, triangleMesh and axes together; what a rule does is decided inside FlagRules.
        FlagRules snapRules = new FlagRules(snap);
        snapRules.addRule(snap, true, axes, false, triangleMesh, false, mesh,
                true);
        snapRules.addRule(snap, true, mesh, false, triangleMesh, false, axes,
                true);

        FlagRules meshRules = new FlagRules(mesh);
        meshRules.addRule(mesh, false, axes, false, triangleMesh, false, snap,
                false);
        meshRules.addRule(mesh, true, triangleMesh, true, triangleMesh, false);

        FlagRules triangleRules = new FlagRules(triangleMesh);
        triangleRules.addRule(mesh, true, triangleMesh, true, mesh, false);
        triangleRules.addRule(mesh, false, axes, false, triangleMesh, false,
                snap, false);

        FlagRules axesRules = new FlagRules(axes);
        axesRules.addRule(mesh, false, triangleMesh, false, axes, false, snap,
                false);
    }

    /**
     * Returned unchanged by createController until setPolarMode switches mode and replaces it.
     */
    private ElementVisitor interactionMode = new ElementViewFactory(this);

    /**
     * Returns the current interaction mode.
     */
    @Override
    public ElementVisitor createController() {
        return interactionMode;
    }

    /**
     * Switch between polar and normal mode.
     * <p>
     * The interaction mode is replaced to fit the new state.
     * @param state the new polar state
     */
    @Override
    public void setPolarMode(boolean state) {
        // The factory is replaced only when the mode actually changes, so repeated calls with the
        // same state keep the existing controller.
        if (isPolar() != state) {
            if (state) {
                interactionMode = new PolarViewFactory(this);
            } else {
                interactionMode = new ElementViewFactory(this);
            }
            super.setPolarMode(state);
        }
    }

    /**
     * Compute the transformed version of the border of the viewable area.
     */
    public void updateCorners() {
        // The screen corners one pixel outside the component, e.g. for 400x300: (-1,-1), (-1,301),
        // (401,-1), (401,301); dragToPoint maps each to a homogeneous world vector.
        Point a = new Point(-1, -1);
        Point b = new Point(-1, getHeight() + 1);
        Point c = new Point(getWidth() + 1, -1);
        Point d = new Point(getWidth() + 1, getHeight() + 1);

        Vec va = new Vec(0, 0, 0);
        Vec vb = new Vec(0, 0, 0);
        Vec vc = new Vec(0, 0, 0);
        Vec vd = new Vec(0, 0, 0);

        coordinateSystem.dragToPoint(a, va);
        coordinateSystem.dragToPoint(b, vb);
        coordinateSystem.dragToPoint(c, vc);
        coordinateSystem.dragToPoint(d, vd);

        // The cross product of two homogeneous points is the line through them; the corners are
        // taken in the cycle a, b, d, c, a, giving left, bottom, right and top.
        Vec help = new Vec(0, 0, 0);
        help.cross(va, vb);
        outerLeft.assign(help);

        help.cross(vb, vd);
        outerBottom.assign(help);

        help.cross(vd, vc);
        outerRight.assign(help);

        help.cross(vc, va);
        outerTop.assign(help);

        // The same construction with corners inset pixels inside; for 400x300 and inset 3 they are
        // (3,3), (3,297), (397,3), (397,297).
        a.setLocation(inset, inset);
        b.setLocation(inset, getHeight() - inset);
        c.setLocation(getWidth() - inset, inset);
        d.setLocation(getWidth() - inset, getHeight() - inset);

        coordinateSystem.dragToPoint(a, va);
        coordinateSystem.dragToPoint(b, vb);
        coordinateSystem.dragToPoint(c, vc);
        coordinateSystem.dragToPoint(d, vd);

        help.cross(va, vb);
        innerLeft.assign(help);

        help.cross(vb, vd);
        innerBottom.assign(help);

        help.cross(vd, vc);
        innerRight.assign(help);

        help.cross(vc, va);
        innerTop.assign(help);

        // The display list is resized to the component and invalidated so it is rebuilt for the
        // new border.
        displayList.setSize(getWidth(), getHeight());
        displayList.invalidate();
    }

    /**
     * Update corners and matrix, reset elements.
     */
    @Override
    public void refresh() {
        // Border lines first, then the transform matrix, then the elements are reset against the
        // updated view.
        updateCorners();
        coordinateSystem.updateMatrix();
        resetElements();
    }

    @Override
    public void setView(ColorScheme colors, DrawMode mode, GeometryState drawingState, GeometryBackend engine) {
        super.setView(colors, mode, drawingState, engine);
        // Observing the drawing state means a switch of geometry model also repaints; drawState is
        // kept because paintDecorations reads it, so setView has to run before the first paint.
        drawingState.addObserver(changeObserver);
        this.drawState = drawingState;
    }

    /**
     * Paints the background image, or fills with the background color if
     * there is none.
     * @param graphics the graphics to paint into
     */
    @Override
    public void paintBackground(Graphics graphics) {
        if (getBackgroundImage() != null) {
            Image image = getBackgroundImage();
            if (image != null) {
                // The image is stretched to the full component size.
                graphics.drawImage(image, 0, 0, getWidth(), getHeight(), this);
            }
        } else {
            graphics.setColor(viewSet.getBackground());
            graphics.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    @Override
	public void zoomAt(int x, int y, double zoom) {
        coordinateSystem.zoomAt(x, y, zoom);
    }

    /**
     * Draws a three-pixel-thick bar with 7-pixel end ticks and the scale as its label. If the bar
     * would end within 7 pixels of the right edge it moves left by its length; e.g. width 400, x
     * 350, length 50 gives 400-350-50 = 0, so x becomes 300. Near the bottom, y moves up by the
     * same length.
     */
    public void drawScaleBar(Graphics g, int x, int y, int length, double scale) {
        if (getWidth() - x - length < 7)
            x -= length;

        if (getHeight() - y < 7)
            y -= length;

        g.setColor(viewSet.blendBlackToBackground(0.4));

        g.drawLine(x, y, x + length, y);
        g.drawLine(x, y + 1, x + length, y + 1);
        g.drawLine(x, y - 1, x + length, y - 1);
        g.drawLine(x, y - 3, x, y + 3);
        g.drawLine(x + length, y - 3, x + length, y + 3);

        labelText = "" + scale;

        g.drawString(labelText, x + 5, y - 3);

    }

    /**
     * Draws the coordinate axes through the origin.
     * @param g the graphics to draw into
     */
    public void drawOriginLines(Graphics g) {
        // The world origin (0,0,1) is mapped to its pixel, and both axes are drawn three pixels
        // wide through it across the whole view.
        originVec.assign(0, 0, 1);
        coordinateSystem.updatePoint(originVec, axisOrigin);

        g.setColor(viewSet.blendBlackToBackground(0.2));

        g.drawLine(axisOrigin.x, 0, axisOrigin.x, getHeight());
        g.drawLine(axisOrigin.x - 1, 0, axisOrigin.x - 1, getHeight());
        g.drawLine(axisOrigin.x + 1, 0, axisOrigin.x + 1, getHeight());

        g.drawLine(0, axisOrigin.y, getWidth(), axisOrigin.y);
        g.drawLine(0, axisOrigin.y - 1, getWidth(), axisOrigin.y - 1);
        g.drawLine(0, axisOrigin.y + 1, getWidth(), axisOrigin.y + 1);
    }

    /**
     * Draws a circle of unit radius around the origin
     * @param g the graphics to draw into
     * @param big if set, the circle is drawn thicker
     */
    public void drawPointMarker(Graphics g, boolean big) {
        // The radius in pixels is the screen x distance between world points (0,0) and (1,0), i.e.
        // one world unit, and the circle is centred on the screen origin. With big set, four more
        // ovals offset by one pixel thicken it.
        originVec.assign(0, 0, 1);
        coordinateSystem.applyDrag(originVec, gridStart);

        originVec.assign(1, 0, 1);
        coordinateSystem.applyDrag(originVec, gridEnd);

        double halfWidth = (double) (gridEnd.getX() - gridStart.getX());

        g.setColor(viewSet.blendBlackToBackground(0.2));
        g.drawOval((int) (gridStart.getX() - halfWidth), (int) (gridStart
                .getY()
                - halfWidth + 1), (int) (2 * halfWidth), (int) (2 * halfWidth));
        if (big) {
            g.drawOval((int) (gridStart.getX() - halfWidth + 1),
                    (int) (gridStart.getY() - halfWidth),
                    (int) (2 * halfWidth), (int) (2 * halfWidth));
            g.drawOval((int) (gridStart.getX() - halfWidth - 1),
                    (int) (gridStart.getY() - halfWidth),
                    (int) (2 * halfWidth), (int) (2 * halfWidth));
            g.drawOval((int) (gridStart.getX() - halfWidth), (int) (gridStart
                    .getY()
                    - halfWidth), (int) (2 * halfWidth),
                    (int) (2 * halfWidth));
            g.drawOval((int) (gridStart.getX() - halfWidth), (int) (gridStart
                    .getY()
                    - halfWidth + 2), (int) (2 * halfWidth),
                    (int) (2 * halfWidth));
        }
    }

    @Override
	public void paintDecorations(Graphics2D g) {
        // In the hyperbolic model a thin unit circle is drawn first; the thick one follows after
        // the grid if a flag is set.
        if (drawState.value == AbstractGeometry.hyperbolicModel) {
            drawPointMarker(g, false);
        }
        // With no grid or axes flag set, only the superclass decorations are painted.
        if (mesh.value || triangleMesh.value || axes.value) {
            double unit = 1.0;
            double x = 0, y = 0;

            int xmax = this.getWidth();
            int ymax = this.getHeight();

            originVec.assign(0, 0, 1);
            // dd, the grid step in pixels, is the screen distance between world x 0 and world x
            // baseScale, the mesh step.
            scaledVec.assign(coordinateSystem.baseScale, 0, 1);

            coordinateSystem.applyDrag(originVec, gridStart);
            coordinateSystem.updatePoint(originVec, axisOrigin);
            coordinateSystem.applyDrag(scaledVec, gridEnd);

            double dd = (gridEnd.getX() - gridStart.getX());

            // World position of the top-left pixel, made affine by dehomogenize; scaledVec keeps
            // this unrounded copy for the triangular mesh.
            coordinateSystem.dragTo(0, 0, originVec);

            originVec.dehomogenize();
            scaledVec.assign(originVec);

            // Rounding down to a multiple of baseScale makes the first line fall on a grid coordinate;
            // for example, baseScale 5 and x 12.3 give 10.
            originVec.xr = Math.floor((originVec.xr / coordinateSystem.baseScale))
                    * coordinateSystem.baseScale;
            originVec.yr = Math.floor((originVec.yr / coordinateSystem.baseScale))
                    * coordinateSystem.baseScale;

            // gridStart now holds the pixel position of the first grid line, from which every loop
            // below steps by dd.
            coordinateSystem.applyDrag(originVec, gridStart);

            g.setColor(viewSet.blendBlackToBackground(0.1));

            if (!this.mesh.value && !this.triangleMesh.value) {
                // only short ticks along the axes
                int left = axisOrigin.x - 4;
                int right = axisOrigin.x + 4;
                int top = axisOrigin.y - 4;
                int bottom = axisOrigin.y + 4;
                for (x = gridStart.getX(); x < xmax; x += dd) {
                    g.drawLine((int) x, top, (int) x, bottom);
                }
                for (y = gridStart.getY(); y < ymax; y += dd) {
                    g.drawLine(left, (int) y, right, (int) y);
                }
            } else {
                if (this.triangleMesh.value) {
                    // ratio is sqrt(3)/2, about 0.866, the height of an equilateral triangle with
                    // side 1, so rows lie dd*ratio pixels apart.
                    double ratio = Math.sqrt(3.0 / 4);
                    // or is the row position of the top edge in rows of height scale*ratio; after
                    // flooring, trangle is its fractional part and w the row parity (negative rows
                    // give -1 in Java's remainder). Example with scale 1 and top y 1.3: or =
                    // 1.501, floored row 1, trangle 0.501, w 1, and with dd 20 angle = 5.01 + 10 =
                    // 15.01 pixels.
                    double or = (scaledVec.yr) / (coordinateSystem.scale * ratio);
                    scaledVec.xr = Math.floor((scaledVec.xr / coordinateSystem.scale))
                    * coordinateSystem.scale;
                    scaledVec.yr = Math.floor(scaledVec.yr /
                            (coordinateSystem.scale * ratio)) *
                            (coordinateSystem.scale * ratio);
                    coordinateSystem.applyDrag(scaledVec, gridStart);
                    double trangle = (or - scaledVec.yr /
                            (coordinateSystem.scale * ratio));

                    double back = gridStart.getX();
                    gridStart.getY();

                    double w = (scaledVec.yr / (coordinateSystem.scale * ratio)) % 2;

                    double angle = trangle * dd / 2.0 + w * (dd / 2);

                    // Horizontal run of a 60 degree line over the full height, since 0.5/ratio =
                    // 1/sqrt(3); for ymax 300 this is about 173.2 pixels.
                    double minPoint = ymax * 0.5 / ratio;

                    /* START TRIANGULAR MESH*/
                    for (double xs = (gridStart.getX()); xs < (2 * (xmax + ymax));
                    xs += dd) {
                        back -= dd;
                        g.drawLine((int) (xs + angle), 0,
                                (int) (xs + minPoint + angle), ymax);
                        g.drawLine((int) (back + angle), 0,
                                (int) (back + minPoint + angle), ymax);
                    }

                    // back is reset so the lines slanting the other way also start from gridStart.
                    back = gridStart.getX();

                    for (x = (gridStart.getX()); x < (2 * (xmax + ymax));
                    x += dd) {
                        back -= dd;
                        g.drawLine((int) (x - angle), 0,
                                (int) (x - minPoint - angle), ymax);
                        g.drawLine((int) (back - angle), 0,
                                (int) (back - minPoint - angle), ymax);
                    }

                    // Horizontal rows of the triangular mesh.
                    for (y = (gridStart.getY()); y < (ymax); y += (dd *
                            ratio)) {
                        g.drawLine(0, (int) (y), xmax, (int) (y));
                    }
                    /* END TRIANGULAR MESH*/
                }

                // Not exclusive with the triangular mesh: with both flags set both grids are
                // drawn.
                if (this.mesh.value) {
                    /* START RECTANGULAR MESH*/
                    for (x = (gridStart.getX()); x < (xmax); x += dd) {
                        g.drawLine((int) (x), 0, (int) (x), ymax);
                    }
                    for (y = (gridStart.getY()); y < (ymax); y += dd) {
                        g.drawLine(0, (int) (y), xmax, (int) (y));
                    }
                    /* END RECTANGULAR MESH*/
                }
            }

            if ((this.axes.value)) {
                // The loop values a and b are kept only when mesh is set, in which case the
                // rectangular loops ran last and left x and y at the first grid lines past xmax
                // and ymax; e.g. ymax 300, start 5, dd 20 leaves y at 305 and a at 285. Otherwise
                // the bar goes 10 pixels from the bottom edge.
                double a = y - dd,b = x - 2 * dd;
                if (!this.mesh.value) {
                    a = ymax-10;
                    b = xmax-10- dd;
                }
                drawOriginLines(g);
                drawScaleBar(g, (int) b, (int) a, (int) dd,
                        coordinateSystem.scale);
            }
            if (drawState.value == AbstractGeometry.hyperbolicModel) {
                drawPointMarker(g, true);
            }
        }
        // the drawing of the scripts comes on top of mesh and axes
        super.paintDecorations(g);
    }

    /**
     * Load the flags from the given settings.
     * @param g the settings to read from
     */
    @Override
	public void load(DragHandler g) {
        super.load(g);
        // Each stored string must equal "true" exactly; any other text clears the flag.
        snap.setValue(g.getValue("snap").equals("true"));
        mesh.setValue(g.getValue("mesh").equals("true"));
        axes.setValue(g.getValue("axes").equals("true"));
    }

    /**
     * Save the flags.
     * @param writer the writer to save to
     */
    @Override
	public void save(CindyWriter writer) {
        super.save(writer);
        // Only mesh, axes and snap are written.
        writer.writeFlag("Mesh", mesh.value);
        writer.writeFlag("Axes", axes.value);
        writer.writeFlag("Snap", snap.value);
    }

    /**
     * Set scaling factor of the geometry in the viewport.
     * @param s scaling factor
     */
    public void setScale(Complex s)
    {
        // Only the real part of the complex argument is used; the same holds for both origin
        // setters.
        coordinateSystem.setScale(s.re);
    }

    public void setOriginX(Complex s)
    {
        coordinateSystem.setOriginX(s.re);
    }

    public void setOriginY(Complex s)
    {
    	coordinateSystem.setOriginY(s.re);
    }
    
    /**
     * Clear the view.
     * <p>
     * Afterwards the view is zoomed to scale 25, with the origin at one third
     * of the width and two thirds of the height, and refreshed.
     */
    @Override
    public void clearAll() {
        super.clearAll();
        // Before layout the width is 0 and the zoom centres at (0,0); otherwise at one third of
        // the width and two thirds of the height, e.g. (200,200) for 600x300.
        if (getWidth() != 0)
            zoomAt((getWidth() * 1) / 3, (getHeight() * 2) / 3, 25.0);
        else
            zoomAt(0, 0, 25.0);
        refresh();
    }

    @Override
	public void onPortSizeChanged() {
        super.onPortSizeChanged();
        // refresh is skipped while either dimension is zero.
        if (getWidth() > 0 && getHeight() > 0)
            refresh();
    }

    /**
     * The effective zoom is the product of the transform's scale and its base grid step.
     */
    public double getZoom() {
        return coordinateSystem.scale * coordinateSystem.baseScale;
    }

    public String getPortName() {
    	return "EuclideanPort";
    }
    
    @Override
    public PopupMenu createPopupMenu(Document doc) {
        PopupMenu popup = super.createPopupMenu(doc);
        popup.add(new CheckboxMenuEntry(axes));
        popup.add(new CheckboxMenuEntry(mesh));
        popup.add(new CheckboxMenuEntry(snap));
        return popup;
    }

    /**
     * Unlike save for id 53, this does not call updateMatrix.
     */
    public void setPrecision(int precision){
        coordinateSystem.precision = precision;
    }

    @Override
	public void onPortToolsCreated(Toolbar tb, Document doc) {
        // The toolbar also offers triangleMesh, which the popup menu leaves out.
        tb.add(Widgets.create(axes));
        tb.add(Widgets.create(mesh));
        tb.add(Widgets.create(triangleMesh));
        tb.add(Widgets.create(snap));
    }

	public void setAxes(Boolean v) {
        axes.setValue(v.booleanValue());
	}

	public void setMesh(Boolean v) {
		mesh.setValue(v.booleanValue());
	}
	public void setSnap(Boolean v) {
        snap.setValue(v.booleanValue());
	}
}
