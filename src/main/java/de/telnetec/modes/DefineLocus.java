/*
 * Mode that builds a locus in three selection steps: a mover, the road it runs along, and a tracer
 * whose positions form the curve. Each mouse release refreshes the shared point builder and calls
 * advanceDefinition. That method calls selectMover, selectRoad or selectTracer depending on which
 * of moverElement, roadElement and tracerElement is still null, and each step sets statusMessage.
 * Once all three are set, the inputs go to LocusInterval for an ArrowSegment road and to Locus
 * otherwise, with LocusConic and LocusFlat as extra candidates. The result is added and styled
 * from the tracer, and all state and algorithm objects are reset.
 */
package de.telnetec.modes;

import app.construction.AbstractMode;
import app.construction.Algorithm;
import app.construction.AppFlags;
import app.construction.ArrowSegment;
import app.construction.ElementData;
import app.construction.CurveAlgorithm;
import app.construction.Document;
import app.construction.Line;
import app.construction.Localizer;
import app.construction.Logger;
import app.construction.MovablePoint;
import app.construction.PointBuilder;
import app.construction.PointConstruction;
import app.construction.Point2;
import app.construction.ViewPort;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.LocusConic;
import de.telnetec.algorithms.LocusFlat;
import de.telnetec.algorithms.LocusInterval;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Vector;

/** Builds the locus traced by a tracer element while a mover runs along a road.
 */

public class DefineLocus extends AbstractMode {
    /**
     * Used for debug messages on the segment and conic paths.
     */
    private static final Logger logger = Logger.getLogger("de.telnetec.modes.DefineLocus");

    /**
     * drives algorithm
     */
    public Locus locus;

    /**
     * drives algorithm
     */
    public LocusConic conicLocus;

    /**
     * drives algorithm
     */
    public LocusFlat flatLocus;

    /**
     * drives algorithm for intervals
     */
    public LocusInterval segmentLocus;

    /**
     * mouse selection updates this builder
     */
    public PointBuilder selection;

    /**
     * current road on which the mover runs
     */
    public PGElement roadElement;

    /**
     * element selected as the mover, which runs along the road.
     */
    public PGElement moverElement;

    /**
     * element whose trace forms the locus.
     */
    public PGElement tracerElement;

    /**
     * Algorithms depending on the currently selected mover object.
     */
    public Vector moverAlgorithms;

    /**
     * Key suffix appended to getClassName() for the status text. Each step sets it, and
     * advanceDefinition shows it.
     */
    public String statusMessage = "";
    /**
     * Emits the audible beep that accompanies each rejected selection.
     */
    private static Toolkit toolkit = Toolkit.getDefaultToolkit();

    /**
     * Contexts are not set here because the document is not yet available; setDocument supplies
     * them.
     */
    public DefineLocus() {
        locus = new Locus();
        segmentLocus = new LocusInterval();
        conicLocus = new LocusConic();
        flatLocus = new LocusFlat();
    }

    public void clearHandler() {
        super.clearHandler();
        document.construction.flushSelection();
        // Clearing all three roles sends the next release back to the mover step.
        moverElement = roadElement = tracerElement = null;

        selection = document.pointBuilder;  // confusing : same PointBuilder everywhere
        Document.notifier.fire(document);
        document.setStatus(Localizer.getMessage(getClassName() + "_Startup"));
    }

    /**
     * All four locus algorithms get the construction's context as soon as the document is known.
     */
    public void setDocument(Document doc) {
        super.setDocument(doc);
        locus.setContext(document.construction.getContext());
        conicLocus.setContext(document.construction.getContext());
        flatLocus.setContext(document.construction.getContext());
        segmentLocus.setContext(document.construction.getContext());
    }

    public void mouseReleased(MouseEvent e,
                              Vec p,
                              ViewPort port) {
        // Selection is made on release rather than on click; mouseClicked does nothing.
        port.dragObject(selection, e.getX(), e.getY());
        advanceDefinition();
    }

    public void mouseClicked(MouseEvent e,
                             Vec p,
                             ViewPort port) {
    }

    /**
     * The first candidate is claimed. A second candidate in the same selection clears the mover
     * and fails, so selecting two movable objects at once rejects both. claimRoad and claimTracer
     * follow the same rule.
     */
    private boolean claimMover(PGElement e) {
        if (moverElement == null) {
            moverElement = e;
        } else {
            moverElement = null;
            statusMessage = "_MoverMustBeUnique";
            toolkit.beep();
            return false;
        }
        return true;
    }

    private boolean claimRoad(PGElement e) {
        if (roadElement == null) {
            roadElement = e;
        } else {
            roadElement = null;
            statusMessage = "_RoadMustBeUnique";
            toolkit.beep();
            return false;
        }
        return true;
    }

    private boolean claimTracer(PGElement e) {
        if (tracerElement == null) {
            tracerElement = e;
        } else {
            tracerElement = null;
            statusMessage = "_TracerMustBeUnique";
            toolkit.beep();
            return false;
        }
        return true;
    }

    /**
     * Points in slot 0 are scanned first, then elements in slot 1, and only those whose
     * construction is a MovablePoint can become the mover. statusMessage is overwritten on each
     * iteration, so when nothing is claimed it still reads "_Startup" only if both slots were
     * empty. An empty release therefore stays silent, while a selection of non-movable elements
     * beeps.
     */
    private void selectMover() {
        statusMessage = "_Startup";
        for (int i = 0; i < selection.countSlot0(); i++) {
            PGElement pb = selection.getSlot0(i);
            if (pb.construction instanceof MovablePoint) {
                if (!claimMover(pb))
                    return;
            }
            statusMessage = "_PointNotFree";
        }
        for (int i = 0; i < selection.countSlot1(); i++) {
            PGElement ll = selection.getSlot1(i);
            if (ll.construction instanceof MovablePoint) {
                if (!claimMover(ll))
                    return;
            }
            statusMessage = "_LineNotFree";
        }
        if (moverElement != null) {
            // Looks up the algorithms registered for the mover's construction; selectTracer and
            // the two isTracerOn checks later search this list.
            moverAlgorithms = (Vector) document.construction.algorithmOutputs.get(moverElement.construction);
            document.construction.selectElement(moverElement, true);

            // When the mover's construction already ties it to an element, namely its first input,
            // that element becomes the road and the road step is skipped.
            if (moverElement.construction instanceof PointOnLine) {
                roadElement = moverElement.construction.getInputs()[0];
                document.construction.selectElement(roadElement, true);
                statusMessage = "_RoadLineUniquelyDeterminedSelectTracer";
            } else if (moverElement.construction instanceof PointOnCircle) {
                roadElement = moverElement.construction.getInputs()[0];
                document.construction.selectElement(roadElement, true);
                statusMessage = "_RoadCircleUniquelyDeterminedSelectTracer";
            } else if (moverElement.construction instanceof Through) {
                roadElement = moverElement.construction.getInputs()[0];
                document.construction.selectElement(roadElement, true);
                statusMessage = "_RoadPointUniquelyDeterminedSelectTracer";
            } else if (moverElement.construction instanceof FreePoint) {
                // A FreePoint with an empty inputList has no incident element to serve as a road,
                // so it is rejected and the mover step starts again.
                if (moverElement.inputList.size() == 0) {
                    statusMessage = "_PointHasNoRoad";
                    toolkit.beep();
                    document.construction.selectElement(moverElement, false);
                    moverElement = null;
                    moverAlgorithms = null;
                } else {
                    statusMessage = "_SelectRoadCL";
                }
            } else {
                statusMessage = "_SelectRoad";
            }
        } else {
            if (!statusMessage.equals("_Startup"))
                toolkit.beep();
        }
    }

    /**
     * Picking the mover again drops it. For a Point2 mover, only elements from slot 1 or slot 5
     * that appear in the mover's inputList can become the road.
     */
    private void selectRoad() {
        if (selection.contains(moverElement)) {
            document.construction.selectElement(moverElement, false);
            statusMessage = "_SelectNewMover";
            moverElement = null;
            return;
        }
        if (moverElement instanceof Point2) {
            for (int i = 0; i < selection.countSlot1(); i++) {
                PointConstruction ll = selection.getSlot1(i);
                if (moverElement.inputList.contains(ll))
                    if (!claimRoad(ll))
                        return;
            }
            for (int i = 0; i < selection.countSlot5(); i++) {
                ElementData cc = selection.getSlot5(i);
                if (moverElement.inputList.contains(cc))
                    if (!claimRoad(cc))
                        return;
            }
        }
        // Some line or slot-5 element was picked, but none is incident to the mover, so the step
        // beeps and keeps waiting.
        if (roadElement == null && (selection.countSlot1() != 0 ||
                selection.countSlot5() != 0)
                ) {
            statusMessage = "_RoadNotIncidentToMover";
            toolkit.beep();
            return;
        }

        if (roadElement != null) {
            statusMessage = "_SelectTracer";
            document.construction.selectElement(roadElement, true);
        }
    }

    private boolean isTracerOnOtherLine() {
        // true if the tracer depends on another point on a line built from the mover

        for (int i = 0; i < moverAlgorithms.size(); i++) {
            Algorithm outputDep = (Algorithm) moverAlgorithms.elementAt(i);
            // The mover's own construction is skipped, so only a further PointOnLine among its
            // dependents counts.
            if (outputDep != moverElement.construction) {
                if (outputDep instanceof PointOnLine) {
                    Vector anotherLineOutputs =
                            (Vector) document.construction.algorithmOutputs.get(outputDep);
                    if (anotherLineOutputs.contains(tracerElement.construction)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isTracerOnOtherLine, but it looks for Through algorithms among the mover's
     * dependents.
     */
    private boolean isTracerOnOtherThrough() {
        for (int i = 0; i < moverAlgorithms.size(); i++) {
            Algorithm outputDep = (Algorithm) moverAlgorithms.elementAt(i);
            if (outputDep != moverElement.construction) {
                if (outputDep instanceof Through) {
                    Vector anotherThroughOutputs =
                            (Vector) document.construction.algorithmOutputs.get(outputDep);
                    if (anotherThroughOutputs.contains(tracerElement.construction)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Set in selectTracer and used afterwards to set the render flag of the created locus, which
     * is the inverse of this value.
     */
    private boolean tracerDependent = false;

    /**
     * Reselecting the mover drops both mover and road. Reselecting the road drops the road, and
     * also the mover when its construction is a CurveAlgorithm, because such a mover has no freely
     * chosen road.
     */
    private void selectTracer() {
        if (selection.contains(moverElement)) {
            document.construction.selectElement(moverElement, false);
            document.construction.selectElement(roadElement, false);
            moverElement = null;
            roadElement = null;
            statusMessage = "_SelectNewMover";
            return;
        }
        if (selection.contains(roadElement)) {
            document.construction.selectElement(roadElement, false);
            roadElement = null;
            statusMessage = "_SelectNewRoad";
            if (moverElement.construction instanceof CurveAlgorithm) {
                document.construction.selectElement(moverElement, false);
                moverElement = null;
                statusMessage = "_SelectNewMover";
            }
            return;
        }


        // Because painter is true, the dependency test in each loop is always satisfied. Any
        // selected element in slots 0, 1, 5 or 11 is therefore claimed, and a second one across
        // those slots fails through claimTracer.
        boolean painter = true;
        for (int i = 0; i < selection.countSlot0(); i++) {
            PGElement pb = selection.getSlot0(i);
            if (moverAlgorithms.contains(pb.construction) || painter) {
                if (!claimTracer(pb))
                    return;
            }
        }

        for (int i = 0; i < selection.countSlot1(); i++) {
            PGElement ll = selection.getSlot1(i);
            if (moverAlgorithms.contains(ll.construction) || painter) {
                if (!claimTracer(ll))
                    return;
            }
        }

        for (int i = 0; i < selection.countSlot5(); i++) {
            PGElement cc = selection.getSlot5(i);
            if (moverAlgorithms.contains(cc.construction) || painter) {
                if (!claimTracer(cc))
                    return;
            }
        }

        for (int i = 0; i < selection.countSlot11(); i++) {
            PGElement oo = selection.getSlot11(i);
            if (moverAlgorithms.contains(oo.construction) || painter) {
                if (!claimTracer(oo))
                    return;
            }
        }
        if (tracerElement == null && selection.countSlot0() != 0) {
            statusMessage = "_TracerNotDependentOnMover";
            toolkit.beep();
            return;
        }

        // A tracer counts as dependent when the mover's algorithm list contains its construction
        // and it is not reached through another Through.
        tracerDependent = tracerElement != null &&
                moverAlgorithms.contains(
                        tracerElement.construction) && !isTracerOnOtherThrough();

        if (tracerElement != null) {
            // A tracer that is an output of another PointOnLine among the mover's dependents is
            // rejected; mover and road stay selected.
            if (isTracerOnOtherLine()) {
                statusMessage = "_HasPointOnLine";
                toolkit.beep();
                tracerElement = null;
                return;
            }
            statusMessage = "_GeneratingLocus";

            document.construction.selectElement(tracerElement, true);
        }
    }

    /**
     * Segment path: LocusInterval takes the inputs in the order mover, road, tracer, and its first
     * output is a Line that receives the interval's line type.
     */
    public void createLocus() {
        Document.notifier.fire(document);
        PGElement[] pgPS = {moverElement, roadElement, tracerElement};
        segmentLocus.setInputs(pgPS);
        segmentLocus.createElements();
        segmentLocus.recompute();
        segmentLocus.finish();
        segmentLocus.finish();

        PGElement newPGE = segmentLocus.getOutput()[0];
        ((Line)newPGE).lineType = segmentLocus.getLineType();
        ((Line)newPGE).setRenderFlag(!tracerDependent);
        newPGE.appearance = document.defaults.lociStyle();
        newPGE = document.findElement(newPGE);
        document.construction.selectElement(newPGE, true);
        // Style is copied from the tracer, then point style 3 is applied for point tracers and
        // line style 2 for the others.
        newPGE.getAppearance().copyFrom(tracerElement.getAppearance());
        if (tracerElement instanceof Point2) {
            newPGE.getAppearance().setPointStyle(3);
        } else {
            newPGE.getAppearance().setLineStyle(2);
        }
        document.construction.selectElement(moverElement, false);
        document.construction.selectElement(roadElement, false);
        document.construction.selectElement(tracerElement, false);
        moverElement = roadElement = tracerElement = null;
        // A fresh LocusInterval with its context replaces the used one, so the next locus does not
        // reuse bound inputs.
        segmentLocus = new LocusInterval();
        segmentLocus.setContext(document.construction.getContext());

        document.view.refresh();
        Document.notifier.fire(document);
        // statusMessage still holds the suffix set by selectTracer, "_GeneratingLocus".
        document.setStatus(Localizer.getMessage(getClassName() + statusMessage));
    }

    /**
     * Each call runs at most one selection step; the locus is built only once that step has filled
     * the last missing role.
     */
    public void advanceDefinition() {
        if (moverElement == null) {
            selectMover();
        } else if (roadElement == null) {
            selectRoad();
        } else if (tracerElement == null) {
            selectTracer();
        }
        // Any role still missing means the message set by the step is shown and the method waits
        // for the next release.
        if (moverElement == null ||
                roadElement == null ||
                tracerElement == null) {
            Document.notifier.fire(document);
            document.setStatus(Localizer.getMessage(getClassName() + statusMessage));
            return;
        }
        // Segment roads are handed to createLocus, which has its own reset.
        if (roadElement instanceof ArrowSegment) {
            createLocus();
            logger.debug("Segment defined");
            return;
        }

        Document.notifier.fire(document);
        PGElement[] pgPS = {moverElement, roadElement, tracerElement};
        // Input order is mover, road, tracer, the same order the segment path uses.
        locus.setInputs(pgPS);
        locus.createElements();

        locus.recompute();
        locus.finish();

        locus.finish();
        PGElement newPGE = null;
        PGElement newPGE1 = null;

        Line locusCurve = (Line)locus.getOutput()[0];
        // The conic and flat alternatives are computed only when the locus is not simple and
        // profiling is on. Both receive the generic locus's inputs and locusKind, and their
        // outputs get the default locus style.
        if (!locus.simple && AppFlags.profiling) {
            System.err.println("insert");
            logger.debug("Conic Locus");
            System.out.println("dispatcher = " + document);
            locusCurve.setDrawContext(document);
            locusCurve.refreshStyle();
            conicLocus.locusKind = locus.locusKind;
            PGElement[] preds = locus.getInputs();
            conicLocus.setInputs(preds);
            conicLocus.createElements();

            PGElement[] iresults = conicLocus.getOutput();
            iresults[0].setDrawContext(document);
            conicLocus.recompute();
            conicLocus.finish();
            conicLocus.finish();


            logger.debug("Flat Locus");
            flatLocus.locusKind = locus.locusKind;
            preds = locus.getInputs();
            flatLocus.setInputs(preds);

            flatLocus.createElements();

            iresults = flatLocus.getOutput();

            iresults[0].setDrawContext(document);

            flatLocus.recompute();
            flatLocus.finish();
            flatLocus.finish();
            newPGE = flatLocus.getOutput()[0];
            newPGE1 = conicLocus.getOutput()[0];


            newPGE.appearance = document.defaults.lociStyle();
            newPGE1.appearance = document.defaults.lociStyle();

            locusCurve.lineType = locus.getLineType();

        }


        // newLocus is the document's element for the generic curve and is the one that gets
        // selected and styled below.
        PGElement newLocus = document.findElement(locusCurve);
        System.err.println("inserted " + newLocus);
        // Only when the document returned locusCurve itself on this path: if the flat result
        // resolves to locusCurve, the generic curve is removed and the flat result's element is
        // used instead. Otherwise the flat result is removed, and the same test is applied to the
        // conic result.
        if (newLocus == locusCurve && AppFlags.profiling && !locus.simple) {
            System.err.println("test");

            if (document.findElement(newPGE) == locusCurve) {
                document.removeElement(locusCurve);
                newLocus = document.findElement(newPGE);
                newPGE.appearance = document.defaults.lociStyle();
            } else {


                document.removeElement(newPGE);
                if (document.findElement(newPGE1) == locusCurve) {
                    document.removeElement(locusCurve);
                    newLocus = document.findElement(newPGE1);
                    newPGE1.appearance = document.defaults.lociStyle();
                } else {
                    document.removeElement(newPGE1);
                }
            }
        }


        document.construction.selectElement(newLocus, true);

        newLocus.getAppearance().copyFrom(tracerElement.getAppearance());
        // Locus rendering is switched off when the tracer depends directly on the mover.
        newLocus.setRenderFlag(!tracerDependent);

        // The point or line style is adjusted only when the locus is drawn literally.
        if (newLocus.getLiteralRendering()) {
            if (tracerElement instanceof Point2) {
                newLocus.getAppearance().setPointStyle(3);
            } else {
                newLocus.getAppearance().setLineStyle(2);
            }
        }
        document.construction.selectElement(moverElement, false);
        document.construction.selectElement(roadElement, false);
        document.construction.selectElement(tracerElement, false);
        moverElement = roadElement = tracerElement = null;
        // Fresh algorithm objects with their context replace the used ones, so the next definition
        // starts unbound.
        locus = new Locus();
        conicLocus = new LocusConic();
        flatLocus = new LocusFlat();
        locus.setContext(document.construction.getContext());
        conicLocus.setContext(document.construction.getContext());
        flatLocus.setContext(document.construction.getContext());
        document.view.refresh();
        Document.notifier.fire(document);
        document.setStatus(Localizer.getMessage(getClassName() + statusMessage));
    }

    public void applyLabel(Document doc) {

    }
}
