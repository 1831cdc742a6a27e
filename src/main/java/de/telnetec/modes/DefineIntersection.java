/*
 * Mode that turns the current selection into intersection points. Mouse moves and clicks update
 * the document's selection from the pointer, then createIntersection offers the selected elements
 * to each candidate algorithm in array order. The first candidate that accepts is defined,
 * computed, committed and replaced by a fresh instance of its class, and the search stops. When no
 * candidate accepts, listeners are only notified.
 */
package de.telnetec.modes;

import app.construction.AbstractMode;
import app.construction.Document;
import app.construction.ElementSet;
import app.construction.PointBuilder;
import app.construction.ViewPort;

import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicConic;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Creates intersection points of the selected elements.
 */
public class DefineIntersection extends AbstractMode {

    /** The set of objects of which one gets built
     * upon a mouse event.
     */
    private Definable[] candidates = {
            new Meet(), new IntersectionConicLine(),
            new IntersectionCircleCircle(),
            new IntersectionConicConic()};

    /**
     * Candidate currently being tried, or the one accepted most recently.
     */
    private Definable currentDefinable;

    public PointBuilder selection;

    public void clearHandler() {
        super.clearHandler();
        selection = document.pointBuilder;
        createIntersection();
    }

    /**
     * Hovering alone updates the selection, so an intersection can be created without a click once
     * the elements under the pointer form an accepted set.
     */
    public void mouseMoved(MouseEvent e, Vec p, ViewPort port) {
        port.dragObject(selection, e.getX(), e.getY());
        document.construction.toggleSelection(selection);
        createIntersection();
    }

    public void mouseClicked(MouseEvent e, Vec p, ViewPort port) {
        port.dragObject(selection, e.getX(), e.getY());
        // Holding Shift keeps the earlier selection and adds to it; without Shift the selection is
        // replaced.
        boolean unseloldflag = !e.isShiftDown();
        document.construction.setSelection(selection, unseloldflag);
        createIntersection();
    }

    public void createIntersection() {
        ElementSet eleStore = document.construction.elementStore.snapshot();
        // Order matters: the first candidate whose acceptsDefinition returns true wins. An element
        // set accepted by several candidates is therefore handled by the one nearer the front, for
        // example Meet before the conic intersections.
        for (int i = 0; i < candidates.length; i++) {
            currentDefinable = candidates[i];
            if (currentDefinable.acceptsDefinition(eleStore)) {
                currentDefinable.setContext(document.construction.getContext());
                currentDefinable.defineFrom(eleStore);

                // create and register the new elements
                currentDefinable.createElements();
                currentDefinable.compute();
                currentDefinable.finish();
                currentDefinable.commit();

                // Each output is mapped to its document element, and the resulting list is
                // recorded with the construction.
                PGElement[] outElements = currentDefinable.getOutput();
                java.util.Vector outJFrames = new java.util.Vector();
                for (int k = 0; k < outElements.length; k++) {
                    PGElement pe = outElements[k];
                    outJFrames.add(document.findElement(pe));
                }
                document.construction.recordOutputs(outJFrames);

                // prepare a fresh instance for next definition
                try {
                    // Reflection creates an unbound instance of the same class for the next
                    // definition. If that fails, the stack trace is printed and the used instance
                    // stays in the array.
                    candidates[i] = (Definable) currentDefinable.getClass().newInstance();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The context is passed to the new instance only when it is an Algorithm.
                if (candidates[i] instanceof app.construction.Algorithm) {
                    candidates[i].setContext(document.construction.getContext());
                }
                document.construction.elementStore.snapshot();
                document.view.refresh();
                Document.notifier.fire(document);
                return;
            }
        }
        Document.notifier.fire(document);
    }

    public void applyLabel(Document doc) {

    }
}
