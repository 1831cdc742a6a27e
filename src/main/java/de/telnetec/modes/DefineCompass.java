/*
 * Interactive mode that builds a circle whose radius comes from two selected points, or from a
 * selected number, and whose center is a further selected point. Each mouse release advances the
 * state held in startPoint, secondPoint, thirdPoint and hint. Both mouseReleased and mouseDragged
 * copy the mouse position into handle points, which a preview algorithm reads before it
 * recomputes. The mode adds itself as a layer on the viewport so that draw can paint the preview.
 * finishConstruction then builds the real algorithm from the selected elements, commits it and
 * resets the state.
 */
package de.telnetec.modes;

import app.construction.AbstractMode;
import app.construction.Algorithm;
import app.construction.ElementData;
import app.construction.ComplexIteration;
import app.construction.ComplexNumberElement;
import app.construction.ConicView;
import app.construction.Document;
import app.construction.ElementSet;
import app.construction.ElementView;
import app.construction.Layer;
import app.construction.Localizer;
import app.construction.PointBuilder;
import app.construction.Point2;
import app.construction.Settings;
import app.construction.ViewPort;

import de.telnetec.algorithms.Compass;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.SphericalPort;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/**
 * Mode that draws a circle whose radius is taken from two selected points
 * (or from a selected number) and whose center is a further selected point.
 */
public final class DefineCompass
        extends AbstractMode implements Layer {

    /**
     * The document's shared point builder, assigned in clearHandler and filled by snapObject with
     * whatever lies under the pointer.
     */
    private PointBuilder selection;

    /**
     * Viewport that received the preview layer, so later removeLayer calls go to the same view;
     * null until the first preview is built.
     */
    private ViewPort port = null;

    private Point2 startPoint, secondPoint, thirdPoint;

    /**
     * Reused buffer that dragTo fills with the pointer position in the viewport's coordinates.
     */
    private Vec mouseVector = new Vec();

    /**
     * Read once when the class loads, defaulting to true; it decides where the third handle sits
     * while only the first point is chosen.
     */
    private static boolean classic = Settings.getBoolean("cinderella.compass.classic", true);
    /**
     * Both input sets hold the handle objects themselves, not copies of their values, so the mouse
     * handlers can move the preview by assigning handle coordinates in place. The order of the
     * hint inputs, direction point then number, matches the (thirdPoint, hint) order that
     * finishConstruction uses.
     */
    public void setDocument(Document doc) {
        super.setDocument(doc);
        startInputs.add(centerHandle);
        startInputs.add(radiusHandle);
        startInputs.add(directionHandle);

        hintInputs.add(directionHandle);
        hintInputs.add(distanceHolder);
    }

    /**
     * Status key suffix "0" is the opening prompt; "1" and "2" are used for the later steps in
     * mouseReleased.
     */
    public void clearHandler() {
        super.clearHandler();
        document.construction.flushSelection();
        selection = document.pointBuilder;
        Document.notifier.fire(document);
        document.setStatus(Localizer.getMessage(getClassName() + "0"));
    }

    /**
     * Drops any half-finished selection and detaches the preview, so re-entering the mode starts
     * from the first step.
     */
    public void onEnter() {
        super.onEnter();
        startPoint = null;
        secondPoint = null;
        hint = null;
        if (port != null)
            port.removeLayer(this);
    }

    /**
     * Number element picked as the radius instead of two points; while non-null, the
     * ComplexIteration path is used for both the preview and the final result.
     */
    private ComplexNumberElement hint;

    public void mouseReleased(MouseEvent e,
                              Vec p,
                              ViewPort _port) {
        _port.snapObject(selection, e.getX(), e.getY());
        // Exactly one point under the pointer drives the point steps; any other count is treated
        // as an attempt to pick a number.
        if (selection.countSlot0() == 1) {
            // First point: a Compass preview is built over the three handles, not over real
            // points, so it can follow the mouse without touching the document.
            if (startPoint == null && hint == null) {
                startPoint = selection.getSlot0(0);
                document.construction.selectElement(startPoint, true);
                construction = new Compass();
                construction.setContext(document.construction.getContext());
                ((Compass) construction).defineFrom(startInputs);
                // The first created element is the previewed circle; its view is obtained from the
                // port and bound to it for draw.
                resultElement = (ElementData)construction.createElements()[0];
                resultElement.setStyleFactory(document.defaults);
                resultElement.getAppearance().setSize(22);
                preview = _port.getGraphicFor(resultElement);
                ((ElementView) preview).element = resultElement;
                port = _port;
                document.setStatus(Localizer.getMessage(getClassName() + "1"));
            } else if (secondPoint == null && hint == null) {
                secondPoint = selection.getSlot0(0);
                // Clicking the first point again cancels the step: it is deselected, the layer is
                // removed and the prompt returns to step "0".
                if (secondPoint == startPoint) {
                    document.construction.selectElement(startPoint, false);
                    startPoint = null;
                    secondPoint = null;
                    port.removeLayer(this);
                    document.setStatus(Localizer.getMessage(getClassName() + "0"));
                } else {
                    document.construction.selectElement(secondPoint, true);
                    document.setStatus(Localizer.getMessage(getClassName() + "2"));
                }
            } else if (thirdPoint == null &&
                    (hint != null || (startPoint != null && secondPoint != null))) {
                // A point is accepted as the third input once either a number hint or both radius
                // points exist; it completes the circle at once.
                thirdPoint = selection.getSlot0(0);
                document.construction.selectElement(thirdPoint, true);

                finishConstruction();
                document.setStatus(Localizer.getMessage(getClassName() + "0"));
            }
        } else { // no selected point
            // The selection's first element becomes the hint; when it is null, any preview left on
            // the port is removed.
            hint = selection.firstElement();
            if (hint == null && port != null)
                port.removeLayer(this);
            if (hint != null) {
                // The hint's value is copied into distanceHolder, the number the ComplexIteration
                // preview reads through hintInputs.
                distanceHolder.value.assign(hint.value);
                System.err.println("distance.val" + hint.value);
                document.construction.selectElement(hint, true);
                construction = new ComplexIteration();
                construction.setContext(document.construction.getContext());
                System.err.println("now creating hintCompass input");
                ((ComplexIteration) construction).defineFrom(hintInputs);

                resultElement = (ElementData)construction.createElements()[0];
                resultElement.setStyleFactory(document.defaults);

                resultElement.getAppearance().setSize(22);
                // This preview is a ConicView made directly for the element, unlike the Compass
                // branch, which asks the port for a graphic.
                preview = new ConicView(resultElement, _port);
                construction.setContext(document.construction.getContext());
                ((ElementView) preview).element = resultElement;
                port = _port;
                // Same prompt as after the second point, since both paths now wait for the center.
                document.setStatus(Localizer.getMessage(getClassName() + "2"));
            }
        }
        _port.persistence.dragTo(e.getX(),
                e.getY(),
                mouseVector);
        // Only the first point is set: the radius handle follows the mouse. The classic setting
        // decides whether the third handle follows the mouse as well or stays on the first point.
        if (startPoint != null && secondPoint == null) {
            centerHandle.coordinates.assign(startPoint.coordinates);
            radiusHandle.coordinates.assign(mouseVector);
            if (classic)
                directionHandle.coordinates.assign(mouseVector);
            else
                directionHandle.coordinates.assign(startPoint.coordinates);  // nonclassic
            construction.recompute();
            port.addLayer(this);
        }
        // With both radius points fixed, only the third handle follows the mouse.
        if (startPoint != null && secondPoint != null) {
            centerHandle.coordinates.assign(startPoint.coordinates);
            radiusHandle.coordinates.assign(secondPoint.coordinates);
            directionHandle.coordinates.assign(mouseVector);

            construction.recompute();
            port.addLayer(this);
        }
        // On the number path the radius value is refreshed and only the third handle follows the
        // mouse.
        if (hint != null) {
            distanceHolder.value.assign(hint.value);
            directionHandle.coordinates.assign(mouseVector);
            port.addLayer(this);
        }

        // Listeners are notified after every release so that selection highlights and the preview
        // repaint.
        Document.notifier.fire(document);
    }

    /**
     * Mirrors the handle updates of mouseReleased but leaves centerHandle alone, since it was
     * already set on the release that chose the first point.
     */
    public void mouseDragged(MouseEvent e,
                             Vec p,
                             ViewPort _port) {
        _port.persistence.dragTo(e.getX(),
                e.getY(),
                mouseVector);

        if (startPoint != null && secondPoint == null) {
            radiusHandle.coordinates.assign(mouseVector);
            if (classic)
                directionHandle.coordinates.assign(mouseVector);
            else
                directionHandle.coordinates.assign(startPoint.coordinates);
            construction.recompute();
            Document.notifier.fire(document);
        }
        if (startPoint != null && secondPoint != null) {
            directionHandle.coordinates.assign(mouseVector);
            construction.recompute();
            Document.notifier.fire(document);
        }
        if (hint != null) {
            directionHandle.coordinates.assign(mouseVector);
            construction.recompute();
            Document.notifier.fire(document);
        }

    }


    /**
     * A new algorithm is built over the real selected elements rather than the handles, so the
     * committed circle depends on document points. document.findElement supplies the document's
     * element for the created output, and that element is the one committed.
     */
    private void finishConstruction() {
        if (hint == null) {

            ElementSet inputs = new ElementSet();
            inputs.add(startPoint);
            inputs.add(secondPoint);
            inputs.add(thirdPoint);

            Algorithm com = new Compass();
            com.setContext(document.construction.getContext());
            ((Compass) com).defineFrom(inputs);

            PGElement[] pts = com.createElements();
            com.recompute();
            com.finish();

            com.finish();

            PGElement pt = document.findElement(pts[0]);
            document.construction.commitElement(pt);


            Document.notifier.fire(document);
            startPoint = null;
            secondPoint = null;
            thirdPoint = null;
            port.removeLayer(this);
            document.view.refresh();
        } else {
            // Number path: the inputs are the center point first and then the hint, in the same
            // order as hintInputs.
            ElementSet inputs = new ElementSet();
            inputs.add(thirdPoint);
            inputs.add(hint);

            Algorithm com = new ComplexIteration();
            com.setContext(document.construction.getContext());
            ((ComplexIteration) com).defineFrom(inputs);

            PGElement[] pts = com.createElements();
            com.recompute();
            com.finish();

            com.finish();

            PGElement pt = document.findElement(pts[0]);
            document.construction.commitElement(pt);


            Document.notifier.fire(document);
            startPoint = null;
            secondPoint = null;
            thirdPoint = null;
            port.removeLayer(this);
            hint = null;
            document.view.refresh();
        }
    }


    /**
     * Free helper points that are not part of the document; the preview algorithms read them, and
     * the mouse handlers move them.
     */
    private Point2 centerHandle = new Point2();

    private Point2 radiusHandle = new Point2();
    private Point2 directionHandle = new Point2();
    private ComplexNumberElement distanceHolder = new ComplexNumberElement();
    /**
     * Holds whichever preview algorithm the current path created, so recompute in the mouse
     * handlers works on either kind.
     */
    private Algorithm construction; // Iteration or Compass
    private ElementData resultElement;
    private ElementSet startInputs = new ElementSet();
    private ElementSet hintInputs = new ElementSet();

    private ElementView preview;

// Layer Implementation


    public void drawBackground(Graphics2D g, ViewPort port) {

    }

    /**
     * The preview is painted only in Euclidean, spherical and hyperbolic viewports; buildShape
     * rebuilds the shape from the freshly recomputed element before it is drawn.
     */
    public void draw(Graphics2D g, ViewPort port) {
        if (port instanceof EuclideanPort ||
                port instanceof SphericalPort ||
                port instanceof HyperbolicPort
                ) {
            preview.buildShape();
            preview.draw(g);
        }
    }

    public void applyLabel(Document doc) {

    }
}
