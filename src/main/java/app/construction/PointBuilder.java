/*
 * Turns a selection of hit geometry into a point element, either a point already present or one
 * built by an algorithm object. The instance path reads the hit buckets inherited from ElementSet
 * and tries its cases in a fixed order in createPoint, seeding movable points from workVec and
 * keeping the last algorithm built in currentStep. The static path works the same way from a
 * Collection of elements or ElementViews. evaluate computes only a position, from coordinates and
 * matrices, without building any element, and uses shared static scratch vectors. Each build
 * creates the algorithm's elements, applies a position seed where the point is movable, then runs
 * recompute, updateOutputs and finish before its outputs are read.
 */
package app.construction;

import de.telnetec.algorithms.FreeLine;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicConic;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.OtherIntersectionCC;
import de.telnetec.algorithms.OtherIntersectionCL;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnCircleBasis;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Builds the point implied by the current selection. The instance methods read the slot buckets
 * inherited from ElementSet. The static methods read a plain Collection of elements or
 * ElementViews. Each step creates its outputs, seeds any movable position, computes, updates and
 * completes.
 */
public
class PointBuilder extends ElementSet {

    /**
     * Shared by every instance and set in the static initializer; performActions checks its debug
     * level before dumping the buckets.
     */
    private static Logger hotlistLogger;
    /**
     * Seed position for movable points and the reference for choosing among several intersection
     * outputs. getWorkVec returns this same object, so writing through it sets the next seed.
     */
    private Vec workVec;
    /**
     * Holds whatever closest returned last. It is only compared by reference against output
     * coordinates to find an index, so its value before a call is never read.
     */
    private Vec pick;
    /**
     * The intersection paths dereference document.construction, so they need this set; the
     * no-argument constructor leaves it null.
     */
    private Document document;
    /**
     * Reset to null at the start of each createPoint, so it stays null when an existing point is
     * returned and otherwise ends on the last algorithm built.
     */
    private Algorithm currentStep;

    /**
     * Private, so instances come only through the public constructor, which also sets document.
     */
    private PointBuilder() {
        super(3);
        workVec = new Vec();
        pick = new Vec();
        currentStep = null;
    }

    public PointBuilder(Document document) {
        this();
        this.document = document;
    }

    /**
     * Requires at least two slot-1 hits and no slot-5 hit. Builds a Meet of the first two slot-1
     * elements and returns its single output; any further slot-1 hits are ignored.
     */
    private PGElement meetPoint() {
        if (countSlot1() >= 2 && countSlot5() == 0) {
            currentStep = new Meet();
            currentStep.setInputs(new PGElement[]{
                getSlot1(0), getSlot1(1)
            });
            currentStep.createElements();
            currentStep.recompute();
            currentStep.updateOutputs();
            currentStep.finish();
            return currentStep.getOutput()[0];
        }
        return null;
    }

    /**
     * Requires exactly one slot-1 hit and no slot-5 hit. After createElements the output is seeded
     * from workVec, and resetPosition and refresh run before recompute, so the seed is in place
     * when the point is computed.
     */
    private PGElement pointOnLine(AbstractGeometry transforms) {
        if (countSlot1() == 1 && countSlot5() == 0) {
            currentStep = new PointOnLine();
            currentStep.setParent(transforms);
            currentStep.setInputs(new PGElement[]{
                getSlot1(0)
            });
            currentStep.createElements();
            ((MovablePoint) currentStep).setPosition(currentStep.getOutput()[0], workVec);
            ((MovablePoint) currentStep).resetPosition();
            ((MovablePoint) currentStep).refresh();
            currentStep.recompute();
            currentStep.updateOutputs();
            currentStep.finish();
            return currentStep.getOutput()[0];
        }
        return null;
    }

    /**
     * Requires exactly one slot-1 and one slot-5 hit. The conic goes in first and the line second,
     * and the two outputs are compared with workVec.
     */
    private PGElement conicLineIntersection() {
        if (countSlot1() == 1 && countSlot5() == 1) {
            currentStep = new IntersectionConicLine();
            currentStep.setInputs(new PGElement[]{
                getSlot5(0), getSlot1(0)
            });
            currentStep.createElements();
            currentStep.recompute();
            currentStep.updateOutputs();
            currentStep.finish();
            // The index tests below compare pick by reference. If it is output[0]'s coordinates
            // object, the near index is 0 and the far index is 1; any other object counts as
            // output[1], which makes the far index 0.
            pick = workVec.closest(((Point2) currentStep.getOutput()[0]).coordinates,
                ((Point2) currentStep.getOutput()[1]).coordinates, 1.0D);
            // enabled is switched off only around the resolveIntersection call on the far output
            // and switched back on right after it.
            document.construction.enabled = false;
            PGElement element = document.construction.resolveIntersection(currentStep.getOutput()[
                pick == ((Point2) currentStep.getOutput()[0]).coordinates ? 1 : 0], document);
            document.construction.enabled = true;
            // When resolveIntersection returns an element other than the far output, an
            // OtherIntersectionCL is built from the conic, the line and that element, and its
            // first output is returned. Example: if pick is output[0], output[1] is resolved, and
            // a returned element E other than output[1] becomes the third input.
            if (element != currentStep.getOutput()[pick == ((Point2) currentStep.getOutput()[0]).coordinates
                ? 1 : 0]) {
                currentStep = new OtherIntersectionCL();
                currentStep.setInputs(new PGElement[]{
                    getSlot5(0), getSlot1(0), element
                });
                currentStep.createElements();
                currentStep.recompute();
                currentStep.updateOutputs();
                currentStep.finish();
                return currentStep.getOutput()[0];
            }
            // The resolved element was the far output itself, so it is removed again and the
            // output nearer workVec is returned.
            document.construction.removeElement2(element, document);
            return currentStep.getOutput()[pick == ((Point2) currentStep.getOutput()[0]).coordinates
                ? 0 : 1];
        }
        return null;
    }

    /**
     * Requires exactly two slot-5 hits and no slot-1 hit. Two circles follow the same near/far
     * resolve pattern as conicLineIntersection, using OtherIntersectionCC. Any other pair uses
     * IntersectionConicConic and takes the nearest of its four outputs, with no resolve step.
     */
    private PGElement circleIntersection() {
        if (countSlot1() == 0 && countSlot5() == 2) {
            if (getSlot5(0).isCircle && getSlot5(1).isCircle) {
                currentStep = new IntersectionCircleCircle();
                currentStep.setInputs(new PGElement[]{
                    getSlot5(0), getSlot5(1)
                });
                currentStep.createElements();
                currentStep.recompute();
                currentStep.updateOutputs();
                currentStep.finish();
                pick = workVec.closest(((Point2) currentStep.getOutput()[0]).coordinates,
                    ((Point2) currentStep.getOutput()[1]).coordinates, 1.0D);
                document.construction.enabled = false;
                PGElement element = document.construction.resolveIntersection(currentStep.getOutput()[
                    pick == ((Point2) currentStep.getOutput()[0]).coordinates ? 1 : 0], document);
                document.construction.enabled = true;
                if (element != currentStep.getOutput()[pick == ((Point2) currentStep.getOutput()[0]).coordinates
                    ? 1 : 0]) {
                    currentStep = new OtherIntersectionCC();
                    currentStep.setInputs(new PGElement[]{
                        getSlot5(0), getSlot5(1), element
                    });
                    currentStep.createElements();
                    currentStep.recompute();
                    currentStep.updateOutputs();
                    currentStep.finish();
                    return currentStep.getOutput()[0];
                }
                document.construction.removeElement2(element, document);
                return currentStep.getOutput()[pick == ((Point2) currentStep.getOutput()[0]).coordinates
                    ? 0 : 1];
            } else {
                currentStep = new IntersectionConicConic();
                currentStep.setInputs(new PGElement[]{
                    getSlot5(0), getSlot5(1)
                });
                currentStep.createElements();
                currentStep.recompute();
                currentStep.updateOutputs();
                currentStep.finish();
                // The nested tests turn pick into an index: output[0] gives 0, output[1] gives 1,
                // output[2] gives 2, and anything else gives 3. Example: if the third output lies
                // nearest workVec, index 2 is returned.
                pick = workVec.closest(((Point2) currentStep.getOutput()[0]).coordinates, ((Point2) currentStep
                    .getOutput()[1]).coordinates, ((Point2) currentStep.getOutput()[2]).coordinates, ((Point2) currentStep
                    .getOutput()[3]).coordinates, 1.0D);
                return currentStep.getOutput()[pick == ((Point2) currentStep.getOutput()[0]).coordinates
                    ? 0
                    : pick == ((Point2) currentStep.getOutput()[1]).coordinates ? 1
                        : pick == ((Point2) currentStep.getOutput()[2]).coordinates ? 2 : 3];
            }
        }
        return null;
    }

    /**
     * Requires exactly one slot-5 hit and no slot-1 hit. A VectorArrow gets a PointOnVectorArrow
     * and returns output[0]. Otherwise PointOnCircleBasis is used when transforms is non-null and
     * degenerate, and PointOnCircle in every other case, including a null transforms.
     */
    private PGElement pointOnCircle(AbstractGeometry transforms) {
        if (countSlot1() == 0 && countSlot5() == 1) {
            if (!getSlot5(0).isCircle) {
                ;
            }
            if (getSlot5(0) instanceof VectorArrow) {
                currentStep = new PointOnVectorArrow();
                currentStep.setInputs(new PGElement[]{
                    getSlot5(0)
                });
                currentStep.createElements();
                ((MovablePoint)currentStep).setPosition(currentStep
                    .getOutput()[0], workVec);
                ((MovablePoint)currentStep).resetPosition();
                ((MovablePoint)currentStep).refresh();
                currentStep.recompute();
                currentStep.updateOutputs();
                currentStep.finish();
                return currentStep.getOutput()[0];
            }
            if (transforms != null && transforms.isDegenerate()) {
                currentStep = new PointOnCircleBasis();
                currentStep.setParent(transforms);
                currentStep.setInputs(new PGElement[] {
                    getSlot5(0)
                });
            } else {
                currentStep = new PointOnCircle();
                currentStep.setParent(transforms);
                currentStep.setInputs(new PGElement[] {
                    getSlot5(0)
                });
            }
            currentStep.createElements();
            ((MovablePoint)currentStep).setPosition(currentStep
                .getOutput()[0], workVec);
            ((MovablePoint)currentStep).resetPosition();
            ((MovablePoint)currentStep).refresh();
            currentStep.recompute();
            currentStep.updateOutputs();
            currentStep.finish();
            // Unlike the VectorArrow branch, both circle algorithms are read as having two
            // outputs, and the one whose coordinates are nearer workVec is returned.
            pick = workVec.closest(((Point2) currentStep.getOutput()[0]).coordinates, ((Point2) currentStep
                .getOutput()[1]).coordinates, 1.0D);
            return currentStep.getOutput()[pick == ((Point2) currentStep.getOutput()[0]).coordinates
                ? 0 : 1];
        }
        return null;
    }

    /**
     * Checks only the arrow-segment count, not the slot counts. Because createPoint tries it
     * before pointOnLine, a single arrow segment wins whenever the earlier cases have all returned
     * null.
     */
    private PGElement pointOnSelectedLine(AbstractGeometry transforms) {
        if (countArrowSegments() == 1) {
            currentStep = new PointOnLine();
            currentStep.setParent(transforms);
            currentStep.setInputs(new PGElement[]{
                getArrowSegmentAt(0)
            });
            currentStep.createElements();
            ((MovablePoint)currentStep).setPosition(currentStep
                .getOutput()[0], workVec);
            ((MovablePoint)currentStep).resetPosition();
            ((MovablePoint)currentStep).refresh();
            currentStep.recompute();
            currentStep.updateOutputs();
            currentStep.finish();
            return currentStep.getOutput()[0];
        }
        return null;
    }

    /**
     * The final fallback. It takes no inputs and seeds a new FreePoint at workVec.
     */
    private PGElement freePoint(AbstractGeometry transforms) {
        currentStep = new FreePoint();
        currentStep.createElements();
        currentStep.setParent(transforms);
        ((MovablePoint)currentStep).setPosition(currentStep.getOutput()[0],
            workVec);
        ((MovablePoint)currentStep).resetPosition();
        ((MovablePoint)currentStep).refresh();
        currentStep.recompute();
        currentStep.updateOutputs();
        currentStep.finish();
        return currentStep.getOutput()[0];
    }

    /**
     * A point in slot 0 wins over building anything. A null result lets createPoint go on to the
     * builders.
     */
    private PGElement defaultPoint() {
        return getSlot0(0);
    }

    /**
     * Returns the first non-null result of the cases in this order, with freePoint as the last
     * resort. Example: two slot-1 hits plus two slot-5 hits fail every counted case, since
     * meetPoint needs slot 5 empty; without an arrow segment they end in a free point.
     */
    public PGElement createPoint(AbstractGeometry transforms) {
        currentStep = null;
        PGElement result = defaultPoint();
        if (result != null) {
            return result;
        }
        result = meetPoint();
        if (result != null) {
            return result;
        }
        result = conicLineIntersection();
        if (result != null) {
            return result;
        }
        result = circleIntersection();
        if (result != null) {
            return result;
        }
        result = pointOnSelectedLine(transforms);
        if (result != null) {
            return result;
        }
        result = pointOnLine(transforms);
        if (result != null) {
            return result;
        }
        result = pointOnCircle(transforms);
        if (result != null) {
            return result;
        } else {
            result = freePoint(transforms);
            return result;
        }
    }

    /**
     * The point the hits stand for, built in the geometry if it is not an existing one (see
     * createPoint); a new point has no name yet.
     */
    public PGElement getSlot0(AbstractGeometry geometry) {
        // Each call runs createPoint again, so two calls build two separate algorithms when no
        // slot-0 point exists.
        return createPoint(geometry);
    }

    /**
     * Returns the first slot-3 element if there is one. Otherwise it scans bucket 7 in order,
     * treating each entry as a TextElement, and returns the first non-null findLabelElement
     * result, or null when none has one.
     */
    public ComplexNumberElement firstElement() {
        if (countSlot3() > 0) {
            return getSlot3(0);
        }
        for (int i = 0; i < countSlot7(); i++) {
            ComplexNumberElement e = ((TextElement)buckets[7].elementAt(i))
                .findLabelElement();
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /**
     * Tries buckets 11, 8, 10 and 9 in that order and stops at the first one that reports a hit,
     * so this order decides which bucket wins when several contain hits. Returns false if none
     * does.
     */
    public boolean performActions() {
        if (hotlistLogger.isDebugEnabled()) {
            logVectors();
        }
        boolean result = performAction(buckets[11]);
        if (!result) {
            result = performAction(buckets[8]);
        }
        if (!result) {
            result = performAction(buckets[10]);
        }
        if (!result) {
            result = performAction(buckets[9]);
        }
        return result;
    }

    /**
     * Debug dump: skips null buckets and logs each remaining bucket's index, followed by the
     * bucket itself.
     */
    private void logVectors() {
        for (int i = 0; i < buckets.length; i++) {
            Vector currentBucket = buckets[i];
            if (buckets[i] == null) {
                continue;
            }
            hotlistLogger.debug((Object) (new StringBuffer()).append("Vector #")
                .append(i).toString());
            hotlistLogger.debug(currentBucket);
        }
    }

    /**
     * A null bucket counts as no action. Each entry is cast to PGElement and hit-tested at (0, 0)
     * against document; the first true result is logged and ends the scan.
     */
    private boolean performAction(Vector v) {
        if (v == null) {
            return false;
        }
        for (int i = 0; i < v.size(); i++) {
            PGElement a = (PGElement)v.elementAt(i);
            if (a.isHitAt(document, 0, 0)) {
                hotlistLogger.debug((Object) (new StringBuffer())
                    .append("performed action: ").append(a).toString());
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live seed vector itself rather than a copy.
     */
    public Vec getWorkVec() {
        return workVec;
    }

    /**
     * Static counterpart of createPoint, driven by the types in the collection: countLines counts
     * PointConstruction, countCurves counts ElementData and countConics counts ArrowSegment.
     * Unlike createPoint, it never returns an existing point. Example: two lines plus a circle
     * give meetLines of the first two lines, and the circle is ignored.
     */
    public static PGElement createPointFromSelection(Collection selection,
        Vec initialPosition, AbstractGeometry transforms) {
        if (countLines(selection) >= 2) {
            return meetLines(lineAt(0, selection), lineAt(1, selection));
        }
        if (countLines(selection) == 1 && countCurves(selection) >= 1) {
            return lineCurveIntersection(lineAt(0, selection), curveAt(0, selection),
                initialPosition);
        }
        if (countLines(selection) == 0 && countCurves(selection) >= 2) {
            return circleOrConicIntersection(curveAt(0, selection), curveAt(1,
                selection), initialPosition);
        }
        if (countLines(selection) == 1) {
            return pointOnLineElement(lineAt(0, selection), initialPosition,
                transforms);
        }
        if (countConics(selection) == 1) {
            return pointOnLineElement(lineAt(0, selection), initialPosition,
                transforms);
        }
        // A single curve gives a point on it. Anything left over, including an empty selection,
        // gives a free point at initialPosition.
        if (countCurves(selection) == 1) {
            return pointOnCircleElement(curveAt(0, selection), initialPosition,
                transforms);
        } else {
            return createFreePoint(transforms, initialPosition);
        }
    }

    /**
     * The selection is not read; the free line is seeded from initialPosition.
     */
    public static PGElement createFreeLine(Collection selection,
        Vec initialPosition, AbstractGeometry transforms) {
        return createFreeLine(transforms, initialPosition);
    }

    /**
     * Makes the same choice as the instance pointOnCircle, but seeds from initialPosition and
     * compares against it instead of workVec.
     */
    private static PGElement pointOnCircleElement(ElementData circle,
        Vec initialPosition, AbstractGeometry transforms) {
        if (circle instanceof VectorArrow) {
            Algorithm a = new PointOnVectorArrow();
            a.setInputs(new PGElement[] {
                circle
            });
            a.createElements();
            ((MovablePoint)a).setPosition(a.getOutput()[0],
                initialPosition);
            ((MovablePoint)a).resetPosition();
            ((MovablePoint)a).refresh();
            a.recompute();
            a.updateOutputs();
            a.finish();
            return a.getOutput()[0];
        }
        Algorithm a;
        if (transforms != null && transforms.isDegenerate()) {
            a = new PointOnCircleBasis();
            a.setParent(transforms);
            a.setInputs(new PGElement[] {
                circle
            });
        } else {
            a = new PointOnCircle();
            a.setParent(transforms);
            a.setInputs(new PGElement[] {
                circle
            });
        }
        a.createElements();
        ((MovablePoint)a).setPosition(a.getOutput()[0], initialPosition);
        ((MovablePoint)a).resetPosition();
        ((MovablePoint)a).refresh();
        a.recompute();
        a.updateOutputs();
        a.finish();
        Vec pick = initialPosition.closest(((Point2) a.getOutput()[0]).coordinates,
            ((Point2) a.getOutput()[1]).coordinates, 1.0D);
        return a.getOutput()[pick == ((Point2) a.getOutput()[0]).coordinates ? 0 : 1];
    }

    private static PGElement pointOnLineElement(PointConstruction line,
        Vec initialPosition, AbstractGeometry transforms) {
        Algorithm a = new PointOnLine();
        a.setParent(transforms);
        a.setInputs(new PGElement[] {
            line
        });
        a.createElements();
        ((MovablePoint)a).setPosition(a.getOutput()[0], initialPosition);
        ((MovablePoint)a).resetPosition();
        ((MovablePoint)a).refresh();
        a.recompute();
        a.updateOutputs();
        a.finish();
        return a.getOutput()[0];
    }

    /**
     * Static counterpart of circleIntersection without the resolve step. The output nearest
     * initialPosition is returned directly, from two candidates for a pair of circles and four
     * otherwise.
     */
    private static PGElement circleOrConicIntersection(ElementData c1,
        ElementData c2, Vec initialPosition) {
        if (c1.isCircle && c2.isCircle) {
            Algorithm a = new IntersectionCircleCircle();
            a.setInputs(new PGElement[] {
                c1, c2
            });
            a.createElements();
            a.recompute();
            a.updateOutputs();
            a.finish();
            Vec pick = initialPosition.closest(((Point2) a.getOutput()[0]).coordinates,
                ((Point2) a.getOutput()[1]).coordinates, 1.0D);
            return a.getOutput()[pick == ((Point2) a.getOutput()[0]).coordinates ? 0 : 1];
        } else {
            Algorithm algo = new IntersectionConicConic();
            algo.setInputs(new PGElement[] {
                c1, c2
            });
            algo.createElements();
            algo.recompute();
            algo.updateOutputs();
            algo.finish();
            Vec pick = initialPosition.closest(((Point2) algo.getOutput()[0]).coordinates, ((Point2) algo
                .getOutput()[1]).coordinates, ((Point2) algo.getOutput()[2]).coordinates, ((Point2) algo
                .getOutput()[3]).coordinates, 1.0D);
            return algo.getOutput()[pick == ((Point2) algo.getOutput()[0]).coordinates
                ? 0
                : pick == ((Point2) algo.getOutput()[1]).coordinates ? 1
                    : pick == ((Point2) algo.getOutput()[2]).coordinates ? 2 : 3];
        }
    }

    /**
     * Returns the first entry that unwraps to a Point2, in iteration order, or null if there is
     * none.
     */
    public static Point2 firstPoint(Collection members) {
        for (Iterator iter = members.iterator(); iter.hasNext();) {
            Object element = iter.next();
            PGElement candidate = unwrap(element);
            if (candidate instanceof Point2) {
                return (Point2)candidate;
            }
        }
        return null;
    }

    /**
     * Null entries unwrap to null, and instanceof is false for null, so they are never counted
     * here or in the other counters.
     */
    public static int countLines(Collection members) {
        int count = 0;
        for (Iterator iter = members.iterator(); iter.hasNext();) {
            Object element = iter.next();
            PGElement candidate = unwrap(element);
            if (candidate instanceof PointConstruction) {
                count++;
            }
        }
        return count;
    }

    /**
     * count starts at -1 so that the pre-increment makes the first match index 0. Example: if the
     * second and fourth entries are the only ElementData, index 1 returns the fourth and index 2
     * returns null.
     */
    private static ElementData curveAt(int index, Collection members) {
        int count = -1;
        for (Iterator iter = members.iterator(); iter.hasNext();) {
            Object element = iter.next();
            PGElement candidate = unwrap(element);
            if ((candidate instanceof ElementData) && ++count == index) {
                return (ElementData)candidate;
            }
        }
        return null;
    }

    /**
     * Uses the same -1 counting as curveAt, over ArrowSegment entries.
     */
    private static ArrowSegment conicAt(int index, Collection members) {
        int count = -1;
        for (Iterator iter = members.iterator(); iter.hasNext();) {
            Object element = iter.next();
            PGElement candidate = unwrap(element);
            if ((candidate instanceof ArrowSegment) && ++count == index) {
                return (ArrowSegment)candidate;
            }
        }
        return null;
    }

    private static int countCurves(Collection members) {
        int count = 0;
        for (Iterator iter = members.iterator(); iter.hasNext();) {
            Object element = iter.next();
            PGElement candidate = unwrap(element);
            if (candidate instanceof ElementData) {
                count++;
            }
        }
        return count;
    }

    private static int countConics(Collection members) {
        int count = 0;
        for (Iterator iter = members.iterator(); iter.hasNext();) {
            Object element = iter.next();
            PGElement candidate = unwrap(element);
            if (candidate instanceof ArrowSegment) {
                count++;
            }
        }
        return count;
    }

    /**
     * Uses the same -1 counting as curveAt, over PointConstruction entries.
     */
    private static PointConstruction lineAt(int index, Collection members) {
        int count = -1;
        for (Iterator iter = members.iterator(); iter.hasNext();) {
            Object element = iter.next();
            PGElement candidate = unwrap(element);
            if ((candidate instanceof PointConstruction) && ++count == index) {
                return (PointConstruction)candidate;
            }
        }
        return null;
    }

    /**
     * An ElementView is replaced by its element and anything else is cast directly. An entry of
     * another type therefore throws ClassCastException, while null passes through as null.
     */
    private static PGElement unwrap(Object element) {
        PGElement candidate;
        if (element instanceof ElementView) {
            candidate = ((ElementView)element).element;
        } else {
            candidate = (PGElement)element;
        }
        return candidate;
    }

    /**
     * Runs the same sequence as the instance freePoint, seeded at initialPosition.
     */
    private static PGElement createFreePoint(AbstractGeometry transforms,
        Vec initialPosition) {
        FreePoint freePoint = new FreePoint();
        freePoint.createElements();
        freePoint.setParent(transforms);
        freePoint.setPosition(freePoint.getOutput()[0], initialPosition);
        freePoint.resetPosition();
        freePoint.refresh();
        freePoint.recompute();
        freePoint.updateOutputs();
        freePoint.finish();
        return freePoint.getOutput()[0];
    }

    /**
     * Mirrors createFreePoint, but builds a FreeLine.
     */
    private static PGElement createFreeLine(AbstractGeometry transforms,
        Vec initialPosition) {
        FreeLine freeLine = new FreeLine();
        freeLine.createElements();
        freeLine.setParent(transforms);
        freeLine.setPosition(freeLine.getOutput()[0], initialPosition);
        freeLine.resetPosition();
        freeLine.refresh();
        freeLine.recompute();
        freeLine.updateOutputs();
        freeLine.finish();
        return freeLine.getOutput()[0];
    }

    /**
     * The meet of two lines takes no position seed, and its single output needs no choice.
     */
    private static PGElement meetLines(PointConstruction line1,
        PointConstruction line2) {
        Meet meet = new Meet();
        meet.setInputs(new PGElement[] {
            line1, line2
        });
        meet.createElements();
        meet.recompute();
        meet.updateOutputs();
        meet.finish();
        return meet.getOutput()[0];
    }

    /**
     * Scratch vectors shared by every evaluate call. Their contents mean something only within a
     * single call, so overlapping calls from different threads overwrite each other's candidates.
     */
    private static Vec scratchA;
    private static Vec scratchB;
    private static Vec scratchC;
    private static Vec scratchD;
    /**
     * Public; the single-curve branch of evaluate writes the curve's center into it.
     */
    public static Vec auxVec;

    /**
     * Computes a position straight from coordinates and matrices, with no algorithm objects. It
     * follows the case order of createPointFromSelection but first checks for an existing Point2,
     * whose isMovable becomes the result. Intersections return false, and the branches where
     * createPointFromSelection would seed from initialPosition return true.
     */
    public static boolean evaluate(Collection selection, Vec initialPosition,
        Vec position) {
        Point2 point = firstPoint(selection);
        if (point != null) {
            position.assign(point.coordinates);
            return point.isMovable();
        }
        if (countLines(selection) >= 2) {
            position.cross(lineAt(0, selection).coordinates, lineAt(1, selection).coordinates);
            return false;
        }
        // The candidates are compared with position's incoming value, not with initialPosition, so
        // callers pass the reference point in position.
        if (countLines(selection) == 1 && countCurves(selection) >= 1) {
            curveAt(0, selection).matrix.intersectLine(lineAt(0,
                selection).coordinates, scratchA, scratchB);
            position
                .assign(position.closest(scratchA, scratchB, 1.0D));
            return false;
        }
        // Two circles give two candidates and any other pair gives four; the one nearest
        // position's incoming value is kept.
        if (countLines(selection) == 0 && countCurves(selection) >= 2) {
            if (curveAt(0, selection).isCircle && curveAt(1, selection).isCircle) {
                curveAt(0, selection).matrix.intersectCircle(curveAt(1,
                    selection).matrix, scratchA, scratchB);
                position.assign(position.closest(
                    scratchA, scratchB, 1.0D));
            } else {
                curveAt(0, selection).matrix.intersectConic(curveAt(1, selection).matrix,
                    scratchA, scratchB, scratchC, scratchD);
                position.assign(position.closest(
                    scratchA, scratchB, scratchC, scratchD, 1.0D));
            }
            return false;
        }
        if (countLines(selection) == 1) {
            AbstractGeometry.euclideanModel.mapPoint(lineAt(0,
                selection).coordinates, position, scratchA);
            position
                .cross(scratchA, lineAt(0, selection).coordinates);
            return true;
        }
        if (countConics(selection) == 1) {
            AbstractGeometry.euclideanModel.mapPoint(conicAt(0,
                selection).coordinates, position, scratchA);
            position
                .cross(scratchA, conicAt(0, selection).coordinates);
            return true;
        }
        // The curve's center goes into the shared auxVec. intersectConicLine on position then
        // fills two candidates from the curve matrix and that center, and the one nearer position
        // is kept.
        if (countCurves(selection) == 1) {
            curveAt(0, selection).getCenter(auxVec);
            position.intersectConicLine(curveAt(0, selection).matrix, auxVec,
                scratchA, scratchB);
            position.assign(position
                .closest(scratchA, scratchB, 1.0D));
            return true;
        } else {
            // Nothing matched, so position takes initialPosition and the point counts as movable.
            position.assign(initialPosition);
            return true;
        }
    }

    /**
     * Public static form of the conic-line case. The curve goes in first and the line second, and
     * the output nearer initialPosition is returned with no resolve step.
     */
    public static PGElement lineCurveIntersection(PointConstruction line,
        ElementData curve, Vec initialPosition) {
        Algorithm a = new IntersectionConicLine();
        a.setInputs(new PGElement[] {
            curve, line
        });
        a.createElements();
        a.recompute();
        a.updateOutputs();
        a.finish();
        Vec pick = initialPosition.closest(((Point2) a.getOutput()[0]).coordinates,
            ((Point2) a.getOutput()[1]).coordinates, 1.0D);
        return a.getOutput()[pick == ((Point2) a.getOutput()[0]).coordinates ? 0 : 1];
    }

    static {
        // Runs once when the class loads, before any static method can read these fields, even
        // though the fields are declared after the methods.
        hotlistLogger = Logger.getLogger("de.telnetec.ports.Hotlist");
        scratchA = new Vec();
        scratchB = new Vec();
        scratchC = new Vec();
        scratchD = new Vec();
        auxVec = new Vec();
    }
}
