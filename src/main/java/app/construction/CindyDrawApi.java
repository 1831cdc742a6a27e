/*
 * A facade of drawing, construction and mouse-query calls that works on CindyObject wrappers,
 * which it gets from the PythonBinder by element name. Drawing and colour calls pass straight to
 * the document's geometry backend. The "Hom" variants build homogeneous vectors (x, -y, 1),
 * negating y on the way in, and getMouseYHom negates it back, so callers see y pointing the other
 * way from the backend. The creation methods build elements in the document's construction and
 * return the binder's object for the new element's name.
 */
package app.construction;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Segment;
import de.telnetec.animations.Bouncer;
import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Point;
import java.util.ArrayList;

public class CindyDrawApi {

    private Document document;
    private PythonBinder binder;

    public CindyDrawApi(Document document, PythonBinder binder) {
        this.document = document;
        this.binder = binder;
    }

    public void drawSegment(CindyObject p1, CindyObject p2) {
        // Both arguments must wrap Point2 elements, otherwise the casts throw ClassCastException.
        document.geometryBackend.drawSegment(new PointHandle(((Point2) p1.getElement())), new PointHandle(((Point2) p2.getElement())));
    }

    public void drawString(double x, double y, String text) {
        document.geometryBackend.drawText(x, y, text);
    }

    public void drawLine(double x1, double y1, double x2, double y2) {
        document.geometryBackend.drawLine(x1, y1, x2, y2);
    }

    public void drawSegmentHom(double x1, double y1, double x2, double y2) {
        // For example (2, 3) and (4, 5) become (2, -3, 1) and (4, -5, 1); the final false is
        // passed to the backend as given.
        document.geometryBackend.drawSegment(new Vec(x1, -y1, 1.0D), new Vec(x2, -y2, 1.0D), false);
    }


    public void drawPoint(Vec p1) {
        document.geometryBackend.drawPoint(p1);
    }

    public void drawPointHom(double x1, double y1) {
        document.geometryBackend.drawPoint(new Vec(x1, -y1, 1.0D));
    }

    public void drawPointXY(double x1, double y1) {
        // Unlike drawPointHom, x and y are passed unchanged, with no y negation.
        document.geometryBackend.addPoint(x1, y1);
    }

    public CindyObject createPointNoLabel(double x, double y) {


        // The same flip as the other Hom methods: x = 1, y = 2 gives (1, -2, 1).
        Vec p1 = new Vec(x, -y, 1.0D);

        // The FreePoint's output is created, attached to the construction's context, placed at p1
        // and recomputed, and then onDetach is called on it before its output is read.
        FreePoint alg = new FreePoint();
        alg.createElements();
        alg.setParent(document.construction.getContext());
        alg.setPosition(alg.getOutput()[0], p1);
        alg.resetPosition();
        alg.refresh();
        alg.recompute();
        alg.onDetach();

        alg.getMinArgs();
        PGElement p = alg.getOutput()[0];
        // The output's appearance is set to null before the lookup. The binder object is keyed by
        // the name of the element that findElement returns, not by p itself.
        p.appearance = null;
        PGElement p2 = document.findElement(p);
        return binder.getObject(p2.name);
    }

    public CindyObject createSegmentNoLabel(CindyObject p1, CindyObject p2) {
        // The true flag is passed to construct as given. The label is switched off before
        // ensureInPorts runs.
        PGElement seg = document.construct(new Segment(), new PGElement[]{p1.getElement(), p2.getElement()}, true);
        seg.appearance.labeled = false;
        document.ensureInPorts(seg);
        return binder.getObject(seg.name);
    }

    public CindyObject createBouncer(CindyObject p1, CindyObject p2) {

        // A segment is built between the two points and a Bouncer is attached to it, with p1 as
        // the pivot and p2 as the anchor.
        PGElement seg = document.construct(new Segment(), new PGElement[]{p1.getElement(), p2.getElement()}, true);
        Bouncer bouncer = new Bouncer();
        bouncer.setDocument(document);
        seg.addEventHandler(bouncer);
        // construct must have returned an ArrowSegment and both arguments must wrap Point2,
        // otherwise the casts throw ClassCastException.
        bouncer.host = ((ArrowSegment) seg);
        bouncer.pivotElement = ((Point2) p1.getElement());
        bouncer.anchorElement = ((Point2) p2.getElement());
        // As in Bouncer.setParams, the bouncer acts on the masses of the document's simulation
        // (the same Vector, so it sees masses added later).
        bouncer.masses = document.view.masses;
        document.view.insertElement(bouncer, 4);
        seg.appearance.labeled = false;
        document.ensureInPorts(seg);
        return binder.getObject(seg.name);
    }


    public void sleep(double seconds) {
        // The document is marked running and the notifier fires before the thread sleeps. Seconds
        // are scaled to milliseconds and truncated, so 0.0015 s sleeps 1 ms, and a negative value
        // makes Thread.sleep throw IllegalArgumentException. An interrupt ends the sleep early and
        // is swallowed, which leaves the thread's interrupt flag cleared.
        document.running = true;
        Document.notifier.fire(document);
        try {
            Thread.sleep((long) (seconds * 1000.0D));
        } catch (InterruptedException ignored) {
        }
    }

    public void setLineColor(double r, double g, double b) {
        // The colour setters each map to a differently named backend setter: line to stroke, point
        // to fill, fill to colour, text to normal.
        document.geometryBackend.setStrokeRgb(r, g, b);
    }

    public void setPointColor(double r, double g, double b) {
        document.geometryBackend.setFillRgb(r, g, b);
    }

    public void setFillColor(double r, double g, double b) {
        document.geometryBackend.setColorRgb(r, g, b);
    }

    public void setTextColor(double r, double g, double b) {
        document.geometryBackend.setNormalRgb(r, g, b);
    }

    public void setOrigin(CindyObject p1) {
        // The point's coordinates are passed as they stand, with no y negation, unlike
        // setOriginHom.
        document.geometryBackend.setTransform(((Point2) p1.getElement()).coordinates);
    }

    public void setOriginHom(double x, double y) {
        document.geometryBackend.setTransform(new Vec(x, -y, 1.0D));
    }

    public void drawRect(double x1, double y1, double x2, double y2) {
        document.geometryBackend.drawRect(x1, y1, x2, y2);
    }

    public void fillRect(double x1, double y1, double x2, double y2) {
        document.geometryBackend.fillRect(x1, y1, x2, y2);
    }

    public void drawText(String text, double x, double y) {
        // The int casts truncate toward zero, so 3.9 draws at 3 and -3.9 at -3.
        document.geometryBackend.drawString(text, (int) x, (int) y, 1);
    }

    public void err(Object x) {
        System.err.println(x);
    }

    public int getMouseX() {
        // Screen coordinate of the view's current mouse, as computed by the document.
        return this.document.getMouseX(this.document.view.getMouse());
    }

    public int getMouseY() {
        return this.document.getMouseY(this.document.view.getMouse());
    }

    public String chooseFile(String filename) {
        // filename is handed to the chooser, and the chosen file's absolute path is returned.
        return CindyFiles.chooseLoadFile(filename).getAbsolutePath();
    }

    public boolean inMouseDown() {
        // Compares the document state with the literal "Mouse down"; the three mouse-state checks
        // differ only in the string.
        return this.document.getState().equals("Mouse down");
    }

    public boolean inMouseUp() {
        return this.document.getState().equals("Mouse up");
    }

    public boolean inMouseDrag() {
        return this.document.getState().equals("Mouse drag");
    }

    public double getMouseXHom() {
        return this.document.getMouseXHom();
    }

    public double getMouseYHom() {
        // Negated to match the y convention of the other Hom methods.
        return -this.document.getMouseYHom();
    }

    /**
     * Counts the Polygon2 renderers found at a position. The homogeneous (x, -y, 1) is mapped to a
     * screen Point by the view's persistence, and addGraphics receives the filter and those pixel
     * coordinates and fills polyArr, whose size is returned.
     */
    public int polygonsAtXYHom(double x, double y) {
        ViewPort viewPort = document.getView();
        Point p = new Point();
        viewPort.persistence.updatePoint(new Vec(x, -y, 1.0D), p);
        ArrayList polyArr = new ArrayList();
        viewPort.addGraphics(polyArr, new ElementFilter() {
            public boolean accepts(PGElement element) {
                return element instanceof Polygon2;
            }
        }, p.x, p.y);
        return polyArr.size();
    }
}
