/*
 * Keeps the state of one geometric construction: its elements, the algorithms that compute them, a
 * label table, a dependency list for each movable point, the current geometry mode and the
 * selection. Elements come in through insertElement, by way of addElementChecked or
 * resolveIntersection. insertElement names each element and registers its algorithm; while a
 * prover is present it also looks for existing elements the new one coincides with or lies on, and
 * queues what it finds as events. Moves run through addConstruction, which hands the point to the
 * curve tracer and then calls onLabelsChanged on each algorithm that reports needsRefresh. Removal
 * strips labels and input links, then drops every algorithm that no longer has a registered
 * output. The selection lives in each element's modified flag plus the selected list, and
 * listeners receive every change as added and removed collections that are reused between calls.
 */
package app.construction;

import de.telnetec.algorithms.Basis;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.OtherIntersectionCC;
import de.telnetec.algorithms.OtherIntersectionCL;
import de.telnetec.algorithms.Text;
import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Acts as ConstructionContext2 for naming and selection, as Observer of its own geometry mode, and
 * as ConstructionHandler for scripts exchanged over a socket; the adapter methods near the end
 * only forward to the core methods above them.
 */
public class Kernel implements ConstructionContext2, Observer, Callback, ConstructionHandler {
    private static final Logger LOG = Logger.getLogger("de.telnetec.geometry.Construction");

    /**
     * Workers registered by registerWorker. notifyWorkers copies this list under its lock before
     * submitting, so a worker added during a broadcast only misses that one broadcast.
     */
    private Vector listeners = new Vector();

    // all elements of this construction
    public ElementList2 elements = new ElementList2();
    /**
     * The current geometry mode, read through getContext. This kernel observes it (reset registers
     * it), and update() unhighlights and forgets the cached basis whenever the mode reports a
     * change.
     */
    public GeometryState geometry = new GeometryState("geometry");
    public String fileName = null;
    public String label = null;
    /**
     * Set from System.currentTimeMillis by reset and by beginMove.
     */
    public long lastUpdateTime;

    /**
     * Built with this while the fields declared below it are still unset and before reset has run;
     * addConstruction passes every moved point to its moveTo before the rebuild.
     */
    public CurveTracer events = new CurveTracer(this);

    public Exercise view = null;

    /**
     * drawCounter, graphics and markerX are static, so every Kernel shares them. drawMarker paints
     * at markerX and does nothing while graphics is null.
     */
    public static int drawCounter = 0;
    public static Graphics graphics = null;
    public static int markerX;

    /**
     * Also created while later fields are unset. While it is null, insertElement skips the search
     * for coinciding and incident elements; addElementChecked relies on that and installs a fresh
     * prover afterwards.
     */
    public Prover prover = ProverFactory.create(this);
    /**
     * When set, insertElement announces a found coincidence, and queueTasks announces found
     * incidences, as UpdateEvents to the view listeners.
     */
    public boolean showTrace = true;

    /**
     * Raised by insertElement, beginMove and beginLabelDrag; only reset lowers it.
     */
    public boolean dirty = false;

    // changed elements
    public ElementList2 changedElements = new ElementList2();

    // all text objects
    private Vector textObjects = new Vector();

    /**
     * Relations found while one element is inserted: ComparisonElements from collectIntersections
     * and IncidenceConstraints from collectPointIntersections. queueTasks casts every entry to
     * ExtendedAlgorithm, and connectPending() empties the vector.
     */
    public Vector pendingObjects = new Vector(10);
    /**
     * Filled by the inserted element's algorithm through collectDependents. queueTasks takes out
     * of it each pending object it already holds.
     */
    public Vector candidates = new Vector(3);
    /**
     * Pending objects that were not candidates. queueTasks fires one UpdateEvent per entry, and
     * collectDependents clears it.
     */
    public Vector pendingTasks = new Vector(3);

    /** The pending jobs (candidates and pendingTasks) as one handle, see JobQueue. */
    public JobQueue jobs = new JobQueue(this);

    // all algorithms of this construction in insertion order
    private Vector objects = new Vector();

    // algorithms of the changed elements
    private Vector changedObjects = new Vector(3);

    // movable point -> vector of dependent algorithms
    public Hashtable dependents = new Hashtable();

    // movable point -> vector of secondary dependent algorithms
    private Hashtable secondaryDependents = new Hashtable();

    // name lookup table
    private Hashtable elementsByLabel = new Hashtable();

    // current active evaluation context
    public ElementType context = new ElementType();

    // current active evaluation state
    public EvalState state = new EvalState();

    public boolean updateNeeded = true;
    /**
     * Recomputed by updateVector: true only if every output of the last vector passed is
     * available. An empty vector leaves it true.
     */
    public boolean allValid = true;
    /**
     * Recomputed by updateVector along with allValid: true if any output of that vector is hidden.
     */
    public boolean anyHidden = false;

    /**
     * Static, so shared by all kernels; reset sets it false.
     */
    public static boolean constructing = false;

    /**
     * While its value is true, writeConstruction ends the script with the setBlocking line.
     */
    public ObservableFlag moveBlockingFlag = new ObservableFlag("moveBlocking", false);

    /**
     * Copied into the socket status by getStatus on each call.
     */
    public boolean blocking = false;

    /**
     * The movable point currently being moved, or null. reset adds this one holder to both context
     * and state, so one assignment is seen by both. updateList clears it when that point's
     * algorithm is dropped.
     */
    public ValueHolder selectionState = new ValueHolder();

    /**
     * Set by reset. While it is set, updateLocusList redraws any locus whose tracer colour is not
     * the focus element.
     */
    public boolean needsRefresh;

    public boolean enabled = true;
    /**
     * Turns on the branch of insertElement that moves a matching existing movable point toward the
     * new position instead of keeping the new point.
     */
    public boolean dragMode = false;

    /**
     * The element under a mouse drag. moveElement and moveElementLater leave it unmoved, so
     * scripted moves do not fight the drag; beginDragOf sets it and endDrag clears it.
     */
    private PGElement mouseElement;

    /**
     * setSelected keeps this list in step with each element's modified flag. It is passed live to
     * every selection listener.
     */
    private ArrayList selected = new ArrayList();
    /**
     * Each receives onSelectionChanged(selected, added, removed) from fireSelectionChanged.
     */
    private Vector selectionListeners = new Vector();
    /**
     * InspectorListeners; deactivateOtherModes calls onRefresh on all of them except the one
     * given.
     */
    private Vector modeListeners = new Vector();
    // movable point whose dependents are being rebuilt, null otherwise
    public MovablePoint activeDependency = null;

    public HashMap attributes = new HashMap();

    // listeners notified of update events
    private Vector viewListeners = new Vector();

    // global focus element
    public static PGElement focusElement = null;

    /**
     * The basis highlighted by setActiveBasis. update() clears it when the geometry mode changes.
     */
    private ElementHandler activeBasis;

    /**
     * Scratch collections reused by every selection method and handed to the listeners. Each call
     * clears them first, so a listener must copy them to keep their content past the call.
     */
    private Collection addedElements = new ArrayList();
    private Collection removedElements = new ArrayList();

    public Vector getTextObjects() {
        return textObjects;
    }

    public void setMouseElement(PGElement element) {
        mouseElement = element;
    }

    /**
     * Field initializers run before this body, including the aliases selection and
     * algorithmOutputs further down, so reset finds every collection in place.
     */
    public Kernel() {
        reset();
    }

    public Hashtable getDependents() {
        return dependents;
    }

    /**
     * A shallow copy: later renames do not change it, but the elements in it are shared.
     */
    public Hashtable snapshotLabels() {
        return (Hashtable) elementsByLabel.clone();
    }

    /**
     * Hands the moved point to the curve tracer and then rebinds the algorithms that report
     * needsRefresh. moveElement, moveElementLater, dragAll and add(ToggleButton) all move through
     * here.
     */
    public void addConstruction(MovablePoint dragElement) {
        events.moveTo(dragElement);
        rebuildFrom(dragElement);
    }

    public void registerWorker(Worker worker) {
        listeners.addElement(worker);
        // view must be set at this point. The new worker gets an UpdateCommand built from the
        // view's pre-text right away, ahead of any later notifyWorkers broadcast.
        worker.submit(new UpdateCommand(this, view.getPreText(), 7));
    }

    public void notifyWorkers(UpdateCommand cmd) {
        Vector listenersCopy;
        synchronized (this.listeners) {
            // The list is copied under its lock and the commands are submitted outside it, so a
            // worker added or removed during submission does not change this round.
            listenersCopy = (Vector) this.listeners.clone();
        }
        for (int i = 0; i < listenersCopy.size(); i++) {
            ((Worker) listenersCopy.elementAt(i)).submit(cmd);
        }
    }

    /**
     * resets the construction to an empty state
     */
    public void reset() {
        // Clears the elements, algorithms, labels, dependency tables, text objects and change
        // lists, and returns to the Euclidean model. Workers, listeners, the selected list and the
        // macros are left as they are.
        lastUpdateTime = System.currentTimeMillis();

        dirty = false;
        fileName = null;

        label = null;
        allValid = true;
        updateNeeded = true;

        needsRefresh = true;

        // Observable.addObserver does not add an observer that is already registered, so repeated
        // resets do not register this kernel twice.
        geometry.addObserver(this);

        if (view != null) {
            view.reset();
        }

        constructing = false;

        // the current state used by the elements
        selectionState.value = null;
        // The fresh context and state share the one selectionState holder, whose value was just
        // cleared. Anything that kept the old context or state no longer sees this kernel's
        // current ones.
        context = new ElementType();
        context.addItem(selectionState);
        state = new EvalState();
        state.addItem(selectionState);

        // clear and removeAllElements keep the same objects. This matters for dependents, because
        // algorithmOutputs refers to that very table.
        objects.removeAllElements();
        changedObjects.removeAllElements();
        elements.removeAllElements();
        changedElements.removeAllElements();
        dependents.clear();
        secondaryDependents.clear();
        elementsByLabel.clear();

        textObjects.removeAllElements();

        geometry.setValue(AbstractGeometry.euclideanModel);
    }

    /**
     * Recomputes only the algorithms recorded by addChanged. The count is taken once, so
     * algorithms appended during the loop are not processed. updateVector then derives allValid
     * and anyHidden from this list alone.
     */
    public void updateObjectsByMarker() {
        int marker;

        marker = changedObjects.size();

        for (int i = 0; i < marker; i++) {
            Algorithm o = (Algorithm) changedObjects.elementAt(i);

            o.recompute();
            o.onDetach();
            o.updateOutputs();
            o.refresh();
        }
        updateVector(changedObjects);
    }

    /**
     * Recomputes each algorithm listed under the point, in list order. Entries are appended as
     * algorithms are inserted or text objects rescanned, so an algorithm normally follows those it
     * is built from. subject must be a movable point registered in dependents.
     */
    public void refreshDependents(MovablePoint subject) {
        Vector deps = (Vector) dependents.get(subject);
        int n = deps.size();

        for (int i = 0; i < n; ++i) {
            Algorithm o = (Algorithm) deps.elementAt(i);

            o.recompute();
            o.updateOutputs();
        }
    }

    /**
     * display a marker on the graphics to show the update progress
     * 
     * @param marker
     *            the number to show.
     */
    public void drawMarker(int marker) {
        // Draws only past 100 steps, in a colour that flips every ten: 105 gives 5 (blue) and 115
        // gives 15 (red). The mark is a 6 by 6 square whose left edge sits four pixels left of
        // markerX.
        if (marker > 100 && graphics != null) {
            graphics.setColor((marker % 20) < 10 ? Color.blue : Color.red);
            graphics.fillRect(markerX - 4, 0, 6, 6);
        }
    }

    /**
     * removes e from the list of elements and the list of message receivers
     */
    public boolean removeElement2(PGElement e, Document doc) {
        // Deselects first, so selection listeners hear of the removal while the element still
        // carries its name.
        selectElement(e, false);

        // If e is not in elements, only the selection change and the text rescan below happen, and
        // false is returned.
        boolean result = elements.contains(e);

        if (result) {
            e.onContextChange(doc);
            elements.removeElement(e);
            // Drops the links that connectPending() added between incident elements, so no
            // remaining element keeps e as an input.
            for (int i = 0; i < elements.size(); i++) {
                ((PGElement) elements.elementAt(i)).inputList.removeElement(e);
            }

            elementsByLabel.remove(e.name);

            if (e.construction instanceof Text) {
                textObjects.removeElement(e.construction);
            }

            // With its label removed and its name null, e no longer counts as a registered output
            // in updateObject. refreshObjects can then drop its algorithm once no other output of
            // it is registered.
            e.name = null;

            // clean objects from deleted element subgraph
            refreshObjects();
        }
        // Text objects are rescanned in either case, after the label table has lost e's name.
        connectPending(e);
        return result;
    }

    // remove deleted objects from computation lists
    public void refreshObjects() {
        // The first two passes use primary false, so the dependency lists lose dropped algorithms
        // without unapplying them. The last pass over objects unapplies each dropped algorithm
        // from context and state, and removes the two dependency lists of a dropped movable point.
        // Only movable points are keys of these tables, so every other object yields null and is
        // skipped.
        Vector v;

        for (int i = 0; i < objects.size(); ++i) {
            if ((v = (Vector) dependents.get(objects.elementAt(i))) != null) {
                updateList(v, false);
            }
        }

        for (int i = 0; i < objects.size(); ++i) {
            if ((v = (Vector) secondaryDependents.get(objects.elementAt(i))) != null) {
                updateList(v, false);
            }
        }

        updateList(objects, true);
    }

    /**
     * Removes every algorithm for which updateObject is true and reports whether the list ended
     * empty. Example: in [P, Q, R] where only Q has no registered output, the list becomes [P, R]
     * and the result is false.
     */
    public boolean updateList(Vector list, boolean primary) {
        for (int i = 0; i < list.size(); ++i) {
            if (updateObject((Algorithm) list.elementAt(i), primary)) {
                Algorithm dg = (Algorithm) list.elementAt(i);

                // The removed entry is read before removal. For a movable point in the primary
                // list, the moved-point holder and both dependency tables let go of it, so no key
                // for a dropped point remains.
                list.removeElementAt(i);
                if (primary && dg instanceof MovablePoint) {
                    if (selectionState.value == dg) {
                        selectionState.value = null;
                    }
                    dependents.remove(dg);
                    secondaryDependents.remove(dg);
                }
                i--; // list has shrunk
            }
        }
        // list is empty?
        return list.size() == 0;
    }

    // true if no output of the object is still registered under its label
    public boolean updateObject(Algorithm geometricObject, boolean primary) {
        // Identity check: an output keeps its algorithm alive only while its name is set and the
        // label table maps that name to this very element. An algorithm with no outputs always
        // counts as dropped.
        for (int j = 0; j < geometricObject.getOutput().length; ++j) {
            if (geometricObject.getOutput()[j].name != null && elementsByLabel.get(geometricObject.getOutput()[j].name) == geometricObject
                    .getOutput()[j]) {
                return false;
            }
        }

        // Outputs are withdrawn from context and state only for the primary objects list. So an
        // algorithm that sits in several lists is unapplied once.
        if (primary) {
            geometricObject.unapplyOutputs(context, state);
        }

        return true;
    }

    /**
     * Starts a new search for the inserted element. Both job vectors are emptied even when element
     * is null, and then its algorithm adds its candidates.
     */
    public void collectDependents(PGElement element) {
        candidates.removeAllElements();
        pendingTasks.removeAllElements();

        if (element != null) {
            element.construction.collectElement(candidates, element);
        }
    }

    /**
     * Returns the anchor of the first entry that has one, or null; every entry must be an
     * ExtendedAlgorithm.
     */
    public Line findSelectable(Vector prover) {
        for (int i = 0; i < prover.size(); i++) {
            if (((ExtendedAlgorithm) prover.elementAt(i)).anchor != null) {
                return ((ExtendedAlgorithm) prover.elementAt(i)).anchor;
            }

        }
        return null;
    }

    /**
     * Builds one ComparisonElement for each output of another algorithm that is shown, related to
     * activeElement and not the element itself; pendingObjects and candidates are cleared first.
     * insertElement uses only the first one found.
     */
    public boolean collectIntersections(PGElement activeElement) {
        boolean hasIntersections = false;
        pendingObjects.removeAllElements();
        candidates.removeAllElements();

        for (int i = 0; i < objects.size(); ++i) {
            Algorithm o = (Algorithm) objects.elementAt(i);

            if (o != activeElement.construction) {
                for (int j = 0; j < o.getOutput().length; ++j) {

                    PGElement e = o.getOutput()[j];

                    if (!e.neverShown && e.isRelatedTo(activeElement) && e != activeElement) {
                        ComparisonElement ix = new ComparisonElement();

                        ElementSet set = new ElementSet();
                        set.add(e);
                        set.add(activeElement);
                        ix.load(set);

                        ix.createElements();
                        pendingObjects.addElement(ix);
                        hasIntersections = true;
                    }
                }
            }
        }
        return hasIntersections;
    }

    /**
     * collect incidences of elements of this construction with the given element
     * 
     * @param activeElement
     *            the element to find incidences with.
     */
    public boolean collectPointIntersections(PGElement activeElement) {
        // Unlike collectIntersections, this appends to pendingObjects without clearing it and
        // includes the active element's own algorithm. It considers only outputs still in
        // elements, and each match becomes an IncidenceConstraint on the pair.
        boolean hasIntersections = false;

        for (int i = 0; i < objects.size(); ++i) {
            Algorithm o = (Algorithm) objects.elementAt(i);

            for (int j = 0; j < o.getOutput().length; ++j) {

                PGElement e = o.getOutput()[j];

                if (!e.neverShown && e.isCompatibleWith(activeElement)) {

                    if (e != activeElement && elements.contains(e)) {
                        IncidenceConstraint ix = new IncidenceConstraint();
                        ElementSet set = new ElementSet();
                        set.add(e);
                        set.add(activeElement);
                        ix.applyEvent(set);
                        ix.createElements();
                        pendingObjects.addElement(ix);

                        hasIntersections = true;
                    }
                }
            }
        }
        return hasIntersections;
    }

    // link the inputs of pending incidences to each other
    public void connectPending() {

        // Only IncidenceConstraints link their two inputs, each into the other's inputList and
        // never twice. ComparisonElements are just discarded by the clear at the end, and
        // removeElement2 undoes these links.
        for (int i = 0; i < pendingObjects.size(); i++) {
            Object obj = pendingObjects.elementAt(i);

            if (obj instanceof IncidenceConstraint) {
                IncidenceConstraint ic = (IncidenceConstraint) obj;
                PGElement in0 = ic.getInputs()[0];
                PGElement in1 = ic.getInputs()[1];

                if (!in0.inputList.contains(in1)) {
                    in0.inputList.addElement(in1);
                }

                if (!in1.inputList.contains(in0)) {
                    in1.inputList.addElement(in0);
                }
            }
        }
        pendingObjects.removeAllElements();
    }

    public void queueTasks(PGElement activeElement) {
        // pending objects that are no candidates become tasks
        for (int i = 0; i < pendingObjects.size(); i++) {
            // A pending object that candidates already holds is removed from candidates and gets
            // no event; all others join pendingTasks. Example: pending [X, Y] with candidates [Y]
            // leaves candidates empty and pendingTasks [X].
            ExtendedAlgorithm ea = (ExtendedAlgorithm) pendingObjects.elementAt(i);

            if (!candidates.removeElement(ea)) {
                pendingTasks.addElement(ea);
            }
        }

        // Events go out for everything in pendingTasks, including entries from before this call
        // unless collectDependents cleared them.
        for (int i = 0; i < pendingTasks.size(); i++) {
            fireEvent(new UpdateEvent(this, (ExtendedAlgorithm) pendingTasks.elementAt(i)));
        }
    }

    public PGElement getElementByLabel(String name) {
        return (PGElement) elementsByLabel.get(name);
    }

    public boolean hasNoQuote(String str) {
        return str.indexOf('\"') == -1;
    }

    /**
     * The old label is removed first and the new one is put without a lookup, so any element
     * already holding label loses its table entry. isValidName is not applied here. Texts are then
     * rescanned, and the view is told about the element.
     */
    public void renameElement(PGElement element, String label) {
        elementsByLabel.remove(element.name);
        element.name = label;
        elementsByLabel.put(label, element);

        connectPending(element);

        if (view != null) {
            view.notifyIfAffected(element);
        }
    }

    /**
     * Returns the prefix followed by the first integer from 0 that is not a label; with *?!#0 and
     * *?!#1 taken the result is *?!#2. The label is not registered here.
     */
    public String newTempLabel() {
        String prefix = "*?!#";
        int i = 0;

        while (true) {
            if (elementsByLabel.containsKey(prefix + i)) {
                i++;
            } else {
                break;
            }
        }

        return prefix + i;
    }

    // rescan all text objects
    public void connectPending(PGElement element) {
        // For every text object: removes it from each movable point's list, sets its text again,
        // then, after clearFlags, lets markDependents add it back to the lists of the points it
        // now reaches. Finally it is recomputed and redrawn.
        for (int i = 0; i < textObjects.size(); i++) {
            TextObject r = (TextObject) textObjects.elementAt(i);

            // remove the text object from all dependency lists
            Enumeration en = dependents.keys();

            while (en.hasMoreElements()) {
                Algorithm e = (Algorithm) en.nextElement();

                ((Vector) dependents.get(e)).removeElement(r);
            }
            // setting the text again rebuilds its dependencies
            r.setText(r.getText());
            // clearFlags must come before each markDependents walk, because that walk stops at any
            // algorithm already flagged as visited.
            clearFlags();
            markDependents(r, r);
            r.recompute();
            r.refresh();
        }

    }

    /**
     * The prover is null during the insertion, so neither coincidences nor incidences are
     * searched. A new prover is created afterwards and replaces whatever was set before.
     */
    public PGElement addElementChecked(PGElement element, Document doc) {
        prover = null;
        PGElement result = insertElement(element, doc);

        prover = ProverFactory.create(this);
        return result;
    }

    /**
     * For a two-output intersection, the unnamed sibling of element is inserted first. If that
     * insertion merged it into an existing point, element is replaced by an OtherIntersection
     * algorithm on the two curves plus that point, which yields the remaining intersection.
     * Otherwise the sibling is removed again. All other elements are inserted directly.
     */
    public PGElement resolveIntersection(PGElement element, Document doc) {

        if (element.construction instanceof IntersectionConicLine) {
            PGElement[] e = element.construction.getOutput();
            // Picks the other of the two outputs: index 1 when element is output 0, otherwise
            // index 0.
            Point2 otherPoint = (Point2) e[(e[0] == element) ? 1 : 0];

            System.out.println("otherPoint = " + otherPoint);
            if (otherPoint.name == null) {
                System.out.println(" adding it");
                Point2 proverPoint = (Point2) insertElement(otherPoint, doc);

                System.out.println("proverPoint = " + proverPoint);
                // insertElement returns a different point only when collectIntersections found an
                // existing element the new point coincides with.
                if (proverPoint != otherPoint) {
                    // a different point was inserted, use it as the other intersection
                    System.out.println("replace");

                    Algorithm o = new OtherIntersectionCL();
                    PGElement[] in = element.construction.getInputs();

                    // The new algorithm is computed (recompute, onDetach, updateOutputs) before
                    // its output is inserted, so the output holds values when insertElement
                    // examines it.
                    o.setInputs(new PGElement[] { in[0], in[1], proverPoint });
                    o.createElements();
                    o.recompute();
                    o.onDetach();
                    o.updateOutputs();

                    element = insertElement(o.getOutput()[0], doc);
                    System.out.println("pgElement = " + element);
                    return element;
                } else // nothing is gained - remove it
                {
                    System.out.println("deleting otherPoint = " + otherPoint);
                    // The sibling added nothing, so it leaves again; element is then inserted
                    // below in the usual way.
                    this.removeElement2(otherPoint, doc);
                }
            }
        } else if (element.construction instanceof IntersectionCircleCircle) {
            PGElement[] e = element.construction.getOutput();
            Point2 otherPoint = (Point2) e[(e[0] == element) ? 1 : 0];

            if (otherPoint.name == null) {
                Point2 proverPoint = (Point2) insertElement(otherPoint, doc);

                if (proverPoint != otherPoint) {
                    // a different point was inserted, use it as the other intersection

                    Algorithm o = new OtherIntersectionCC();
                    PGElement[] in = element.construction.getInputs();

                    o.setInputs(new PGElement[] { in[0], in[1], proverPoint });
                    o.createElements();
                    o.recompute();
                    o.onDetach();
                    o.updateOutputs();

                    return insertElement(o.getOutput()[0], doc);
                } else // nothing is gained - remove it
                {
                    this.removeElement2(otherPoint, doc);
                }
            }
        }

        return insertElement(element, doc);
    }

    /**
     * Adds target to elements, names it, and registers its algorithm once. With a prover it then
     * either swaps target for an existing element it coincides with or searches for incidences; in
     * drag mode a matching movable point may be moved instead. Returns the element that now stands
     * for target.
     */
    private PGElement insertElement(PGElement target, Document doc) {
        PGElement result;
        Algorithm construction = target.construction;

        target.setDrawContext(doc);

        dirty = true;
        elements.addElement(target);
        target.setNamespace(this);

        // find a new name for it
        if (target.name == null) {
            // An unnamed element gets the next free label from nextLabel. A name already in the
            // table is only logged, and its entry is overwritten just below.
            target.name = nextLabel(target);
        }
        else if (elementsByLabel.get(target.name) != null) {
            LOG.error("Internal error. Label " + target.name + " of new Element");
        }

        elementsByLabel.put(target.name, target);

        // A text object goes into both lists and gets its dependencies from the rescan. It skips
        // the dependency marking and the relation search below.
        if (construction instanceof TextObject) {
            textObjects.addElement(construction);
            objects.addElement(construction);
            connectPending(target);
            return target;
        }

        // An algorithm with several outputs arrives here once for each inserted output, so it is
        // registered only the first time.
        if (!objects.contains(construction)) {
            objects.addElement(construction);

            if (construction instanceof MovablePoint) {

                // Only movable points get dependency lists; markDependents and clearDependencies
                // find the points by these keys.
                dependents.put(construction, new Vector()); // create place to collect dependencies
                secondaryDependents.put(construction, new Vector());
            }
            construction.applyOutputs(context, state);

            // Registers the algorithm in the dependents list of every movable point reachable
            // through its inputs.
            clearFlags();
            markDependents(construction, construction);

            // For an algorithm with inputs, markDirty flags everything upstream as visited.
            // clearDependencies then keeps in each upstream point's secondary list the dependents
            // that lie upstream of this algorithm.
            if (construction.getMaxArgs() != 0) {
                clearFlags();
                markDirty(construction);
                clearDependencies(construction);
            }
        }
        result = target;

        // A found coincidence wins: target is removed again, and the other input of the first
        // ComparisonElement is returned in its place.
        if (prover != null && collectIntersections(target)) {
            ExtendedAlgorithm trickyExtension;

            trickyExtension = (ExtendedAlgorithm) pendingObjects.elementAt(0);

            if (showTrace) {
                fireEvent(new UpdateEvent(this, trickyExtension));
            }
            PGElement newPoint = trickyExtension.getInputs()[0];

            if (newPoint == target) {
                newPoint = trickyExtension.getInputs()[1];
            }

            // replace the new element by the related one
            removeElement2(target, doc);
            // An unnamed related element is added and named here and its incidences are collected.
            // They are linked only if the prover accepts the element.
            if (newPoint.name == null) {

                elements.addElement(newPoint);
                newPoint.name = nextLabel(newPoint);
                elementsByLabel.put(newPoint.name, newPoint);

                pendingObjects.removeAllElements();
                collectPointIntersections(newPoint);

                if (prover.check(newPoint)) {
                    connectPending();
                }
            }
            updateLocus();

            connectPending(newPoint);

            return newPoint;
        } else if (dragMode && target instanceof FlatElement) {
            // move a matching existing point towards the new one instead
            FlatElement tmpNewPoint = (FlatElement) target;

            // Drag mode: the first shown element whose movable point accepts the new point's
            // algorithm is moved toward it in ten calls of addConstruction. The bound size() - 1
            // leaves out target, which was appended last.
            for (int j = 0; j < elements.size() - 1; j++) {

                PGElement elem = (PGElement) (elements.elementAt(j));

                if (!elem.neverShown) {
                    if (elem.construction instanceof MovablePoint) {
                        if (((MovablePoint) elem.construction).accepts(tmpNewPoint.construction)) {
                            Vec evec = new Vec();
                            Vec zvec = new Vec();

                            tmpNewPoint.coordinates.normalize();
                            // Step weights: at i = 10 the position is the old normalized
                            // coordinates times 10; at i = 1 it is old times 1 plus new times 9.
                            // Each step shifts the weight toward the new point.
                            for (int i = 10; i > 0; i--) {
                                evec.assign(((FlatElement) elem).coordinates).normalize().scale((double) i);
                                zvec.assign(tmpNewPoint.coordinates).scale((double) (10 - i));
                                evec.add(zvec);
                                ((MovablePoint) elem.construction).setPosition(elem, evec);
                                addConstruction((MovablePoint) elem.construction);
                            }
                            return elem;
                        }
                    }
                }
            }
        }

        // Default path: candidates come from the target's own algorithm and incidences are
        // appended, then the prover checks the target. Unmatched relations are announced when
        // showTrace is set, and all incidences are linked.
        if (prover != null) {
            collectDependents(target);
            collectPointIntersections(target);

            prover.check(target);
            if (showTrace) {
                queueTasks(target);
            }
            connectPending();
        }
        updateLocus();

        connectPending(target);

        return result;
    }

    // remember listeners for events
    public void addViewListener(ViewListener k) {
        viewListeners.addElement(k);
    }

    // fires an update event to all listeners
    public void fireEvent(UpdateEvent event) {
        // Events are logged, then delivered synchronously while the listener list's lock is held,
        // so addViewListener called from another thread waits until delivery ends.
        LOG.log(event);

        synchronized (viewListeners) {
            for (int i = 0; i < viewListeners.size(); i++) {
                ((ViewListener) viewListeners.elementAt(i)).handleEvent(event);
            }
        }
    }

    /**
     * Depth-first walk from element through the algorithms of its inputs, adding subject to the
     * list of each movable point it meets. The visited flag stops repeats within one walk, so
     * clearFlags must run first or earlier marks hide points. Example: for M built from free
     * points A and B, markDependents(M, M) adds M to the lists of A and B. The walk also enters
     * the handler of subject's parent geometry.
     */
    public void markDependents(Algorithm element, Algorithm subject) {
        Algorithm e2;
        PGElement[] in;
        Vector l;

        if (element.isVisited()) {
            return;
        }

        // remember that we were here
        element.setVisited(true);

        in = element.getInputs();

        // movable points remember all objects depending on them
        if ((l = (Vector) dependents.get(element)) != null) {
            if (!l.contains(subject)) {
                l.addElement(subject);
            }
        }
        for (int i = 0; i < in.length; ++i) {
            LOG.debug(in[i]);
            markDependents(in[i].construction, subject);
        }
        if (subject.getParent() != null && subject.getParent().getHandler() != null) {
            e2 = subject.getParent().getHandler().construction;
            markDependents(e2, subject);
        }
    }

    /**
     * Resets both the visited and the queued flag of every algorithm in objects; algorithms that
     * are not in objects keep their flags.
     */
    public void clearFlags() {
        Algorithm e2;
        int ps = objects.size();

        for (int i = 0; i < ps; ++i) {
            e2 = (Algorithm) objects.elementAt(i);
            e2.setVisited(false);
            e2.setQueued(false);
        }
    }

    /**
     * Only sets the visited flag on element and everything upstream of it; clearDependencies reads
     * that flag right after.
     */
    public void markDirty(Algorithm element) {
        if (element.isVisited()) {
            return;
        }

        // remember that we were here
        element.setVisited(true);

        PGElement[] in = element.getInputs();

        for (int i = 0; i < in.length; ++i) {
            markDirty(in[i].construction);
        }
    }

    // mark all elements whose algorithms are fixable
    public void markFixed() {
        // Marks each element whose algorithm reports isFixable; it never unmarks any.
        for (int i = 0; i < elements.size(); ++i) {
            PGElement p0 = (PGElement) elements.elementAt(i);

            if (p0.construction.isFixable()) {
                p0.setMarked(true);
            }
        }
    }

    // set the fix flag of all drawn elements
    public void restoreFixed() {
        // Sets fixed on the algorithm of each drawn element; algorithms of undrawn elements keep
        // their state.
        for (int i = elements.size() - 1; i >= 0; --i) {
            PGElement pg = (PGElement) elements.elementAt(i);

            if (pg.isDrawn()) {
                pg.construction.setFixed(true);
            }
        }
    }

    /**
     * The first pass blocks (setFixable true) or unblocks each drawn, marked, fixable algorithm.
     * The second pass blocks any drawn, marked element that fails validation in the current
     * geometry, which overrides an unblock from the first pass.
     */
    public void updateSelected(boolean setFixable) {
        for (int i = elements.size() - 1; i >= 0; --i) {
            PGElement pg = (PGElement) elements.elementAt(i);

            if (pg.isDrawn() && pg.isMarked() && pg.construction.isFixable()) {
                if (setFixable) {
                    pg.construction.setBlocked(true);
                } else {
                    pg.construction.clearBlocked();
                }
            }
        }

        for (int i = elements.size() - 1; i >= 0; --i) {
            PGElement pg = (PGElement) elements.elementAt(i);

            if (pg.isDrawn() && pg.isMarked()) {
                if (!pg.validate(getContext())) {
                    pg.construction.setBlocked(true);
                }
            }
        }
    }

    /**
     * Walks upstream with no visited guard, stops at retained algorithms and sets queued on each
     * algorithm it reaches. For a movable point, the secondary list is replaced by the dependents
     * already in it or visited by the preceding markDirty; if none qualify, the old list stays.
     * Example: dependents [M, N, T], secondary [T], M visited: new secondary [M, T].
     */
    public void clearDependencies(Algorithm element) {
        Algorithm e2;
        PGElement[] in;
        Vector list;

        if (element.isRetained()) {
            return;
        }

        element.setQueued(true);

        in = element.getInputs();

        // for movable points keep only the secondary dependents that are still reachable
        if (element instanceof MovablePoint) {
            Vector goodList = new Vector();
            Vector list1 = (Vector) dependents.get(element);
            Vector list2 = (Vector) secondaryDependents.get(element);
            boolean dirty = false;

            for (int k = 0; k < list1.size(); ++k) {
                e2 = (Algorithm) list1.elementAt(k);
                if (list2.contains(e2)) {
                    goodList.addElement(e2);
                    dirty = true;
                } else if (e2.isVisited()) {
                    goodList.addElement(e2);
                    dirty = true;
                }
            }
            if (dirty) {
                secondaryDependents.remove(element);
                secondaryDependents.put(element, goodList);
            }
        }

        for (int i = 0; i < in.length; ++i) {
            clearDependencies(in[i].construction);
        }
    }

    // marks an element as changed
    public void addChanged(PGElement pg) {
        // Keeps changedElements and changedObjects parallel; an algorithm with two changed outputs
        // is listed twice.
        changedElements.addElement(pg);
        changedObjects.addElement(pg.construction);
    }

    public void clearChanged() {
        changedObjects.removeAllElements();
        changedElements.removeAllElements();
    }

    public void updateObjects() {
        updateVector(objects);
    }

    /**
     * The parameter hides the field of the same name, so this works on whatever list is given,
     * such as changedObjects.
     */
    public void invalidateOutputs(Vector objects) {
        int csize = objects.size();

        for (int i = 0; i < csize; i++) {
            Algorithm o = (Algorithm) objects.elementAt(i);

            // update the valid flag of the algorithm outputs
            for (int j = 0; j < o.getOutput().length; j++) {
                o.getOutput()[j].updateValidity();
            }
        }
    }

    // update the valid flag of ALL elements
    public void invalidateAll() {
        for (int i = 0, stop = elements.size(); i < stop; ++i) {
            ((PGElement) elements.elementAt(i)).updateValidity();
        }
    }

    /**
     * allValid and anyHidden describe only the vector passed, and they are reset even for an empty
     * one (to true and false).
     */
    public void updateVector(Vector objects) {
        int csize;

        invalidateOutputs(objects);
        csize = objects.size();

        allValid = true;
        anyHidden = false;

        for (int i = 0; i < csize; ++i) {

            Algorithm o = (Algorithm) objects.elementAt(i);

            for (int j = 0; j < o.getOutput().length; j++) {
                PGElement e = o.getOutput()[j];

                allValid &= e.isAvailable();
                anyHidden |= e.hidden;
            }
        }
    }

    /**
     * Same as a plain table lookup: null when no element carries the label.
     */
    public Object findByLabel(String label) {
        Object ret;

        if ((ret = elementsByLabel.get(label)) != null) {
            return ret;
        }

        return null;
    }

    /**
     * A Point2 gets the first free capital letter and a PointConstruction the first free small
     * letter, skipping I, J, i and j; with A, B and C taken a point gets D. When the letters run
     * out, and for every other kind, the label is the type code followed by the first unused
     * integer from 0.
     */
    public String nextLabel(PGElement e) {
        String name;

        if (e instanceof Point2) {
            for (char c = 'A'; c <= 'Z'; c++) {
                if (c == 'I' || c == 'J') {
                    continue;
                }
                if (findByLabel(String.valueOf(c)) == null) {
                    return String.valueOf(c);
                }
            }
        }
        if (e instanceof PointConstruction) {
            for (char c = 'a'; c <= 'z'; c++) {
                if (c == 'i' || c == 'j') {
                    continue;
                }
                if (findByLabel(String.valueOf(c)) == null) {
                    return String.valueOf(c);
                }
            }
        }
        for (int i = 0; (findByLabel(name = e.getTypeCode() + i)) != null; i++) {
            // do nothing
        }
        return name;
    }

    // write all elements
    public void write(PrintWriter out) {
        // Writes each element in construction order through its own writeTo.
        for (int i = 0; i < elements.size(); i++) {
            ((PGElement) elements.elementAt(i)).writeTo(out);
        }
    }

    // write the complete construction
    public void writeConstruction(PrintWriter out, boolean saveAll, boolean ultraCompact, CindyWriter cdy) {
        // With saveAll, each element is drawn and marked exactly when it is selected (modified).
        // Fixable algorithms are then marked, the algorithms of drawn elements are fixed, and
        // updateSelected blocks or unblocks them according to ultraCompact.
        if (saveAll) {
            for (int i = 0; i < elements.size(); i++) {
                PGElement p = (PGElement) elements.elementAt(i);

                p.setDrawn(p.isModified());
                p.setMarked(p.isModified());
                p.clearError();
            }
            markFixed();
            restoreFixed();
            updateSelected(ultraCompact);
        }

        AbstractGeometry oldGeometry = null;
        int scriptSize = objects.size();

        // In verbose mode only the first 15 algorithms are scripted in this pass, so 40 algorithms
        // give 15 here. Texts are then skipped entirely, while annotations are still written.
        if (scriptSize > 15 && AppFlags.verbose) {
            scriptSize = 15;
        }

        // 1st pass: write everything except texts and annotations.
        for (int i = 0; i < scriptSize; i++) {
            Algorithm gObj = (Algorithm) objects.elementAt(i);

            // Texts, annotations and algorithms that are not saveable are skipped here; texts and
            // annotations get their own passes, so they follow all other algorithms in the script.
            if (gObj instanceof Text || gObj instanceof Annotation || !gObj.isSaveable()) {
                continue;
            }

            // A geometry line is written before each algorithm whose parent geometry differs from
            // the last one written; parents G, G, H, G print G, H, G.
            AbstractGeometry geo = gObj.getParent();

            // write the geometry whenever it changes
            if (geo != null && geo != oldGeometry) {
                geo.printGeometry(out);
                oldGeometry = geo;
            }
            gObj.writeScript(out, saveAll, cdy);
        }

        // 2nd pass: write texts unless verbose is set.
        for (int i = 0; i < objects.size(); i++) {
            Algorithm gObj = (Algorithm) objects.elementAt(i);

            if (!(gObj instanceof Text) || AppFlags.verbose) {
                continue;
            }
            gObj.writeScript(out, saveAll, cdy);
        }

        // 3rd pass: write annotations.
        for (int i = 0; i < objects.size(); i++) {
            Algorithm gObj = (Algorithm) objects.elementAt(i);

            if (!(gObj instanceof Annotation)) {
                continue;
            }
            gObj.writeScript(out, saveAll, cdy);
        }

        // write current mode
        if (!saveAll) {
            // Only a partial save ends with the current geometry mode; the blocking line follows
            // in both cases.
            getContext().printGeometry(out);
        }

        if (moveBlockingFlag.value) {
            out.println("program.setBlocking();");
        }
    }

    public void updateLocusObjects() {
        updateLocusList(objects);
    }

    /**
     * Recomputes every Locus without redrawing it; updateLocusList also redraws, for whatever list
     * it is given.
     */
    public void updateLocus() {
        Algorithm o;
        int vsize = objects.size();

        for (int i = 0; i < vsize; ++i) {
            o = (Algorithm) objects.elementAt(i);
            if (o instanceof Locus) {
                o.recompute();
            }
        }
    }

    public void updateLocusList(Vector objects) {
        int vsize;

        vsize = objects.size();
        for (int i = 0; i < vsize; ++i) {
            Algorithm o = (Algorithm) objects.elementAt(i);

            if (o instanceof Locus) {
                o.recompute();
                // A locus is redrawn when needsRefresh is set and its tracer colour is not the
                // focus element, or when its source element exists and is a valid locus.
                if ((needsRefresh && ((Locus) o).tracerColor != focusElement)
                        || (((Locus) o).getSourceElement() != null && ((Locus) o)
                                .getSourceElement().isValidLocus())) {
                    o.refresh();
                }

            }
        }
    }

    // let all algorithms that need a refresh bind to this construction again
    public void rebuildFrom(MovablePoint subject) {
        // activeDependency also guards against reentry: while a rebuild runs, a nested call coming
        // from onLabelsChanged returns at once. The element count is read once, so elements added
        // during the pass are skipped.
        if (activeDependency == null) {
            activeDependency = subject;
            int vsize = elements.size();

            for (int i = 0; i < vsize; ++i) {
                Algorithm o = ((PGElement) elements.elementAt(i)).construction;

                if (o.needsRefresh()) {
                    o.onLabelsChanged(this);
                }
            }
            activeDependency = null;
        }
    }

    public Hashtable getSecondaryDependents() {
        return secondaryDependents;
    }

    public Vector getObjects() {
        return objects;
    }

    /**
     * Only movable points move; pinned ones and the element under the mouse drag are left alone.
     * The move runs at once, while moveElementLater defers it to the document's notifier.
     */
    public void moveElement(PGElement pgElement, Vec newPosition) {
        if (pgElement.construction instanceof MovablePoint) {
            MovablePoint mp = (MovablePoint) pgElement.construction;

            // Point may be frozen, that is blocked for every move
            if (pgElement.appearance.pinned) {
                return;
            }

            if (pgElement != mouseElement) {
                mp.setPosition(pgElement, newPosition);
                addConstruction(mp);
            }
        }
    }

    public void moveElementLater(PGElement pgElement, Vec newPosition) {
        // The position is copied now, so later changes to the caller's vector do not reach the
        // queued move. The pinned and mouse checks run when the job runs, not when it is queued.
        final Vec copy = new Vec(newPosition);
        final PGElement element = pgElement;
        final Kernel kernel = this;

        Job j = new Job() {
            @Override
            public void release() {
            }

            @Override
            public void run() {
                if (element.construction instanceof MovablePoint) {
                    MovablePoint mp = (MovablePoint) element.construction;

                    // Point may be frozen, that is blocked for every move
                    if (element.appearance.pinned) {
                        return;
                    }

                    if (element != getMouseElement(kernel)) {
                        mp.setPosition(element, copy);
                        kernel.addConstruction(mp);
                    }
                }
            }
        };
        Document.notifier.addJob(j);
    }

    public boolean usesAlgebraMode() {
        // Algebra mode means the current geometry value is Draggable.
        return geometry.value instanceof Draggable;
    }

    /**
     * Highlights basis and switches the geometry to its solver; null switches back to the
     * Euclidean model. activeBasis is assigned after setValue, because update() forgets the cached
     * basis on each geometry change. The previous basis, taken from the current geometry's
     * handler, is unhighlighted only in algebra mode.
     */
    public void setActiveBasis(ElementHandler basis) {
        // unhighlight the previous basis in algebra mode
        if (usesAlgebraMode()) {
            ElementHandler old = getActiveBasis();

            if (old != null) {
                ((Basis) old.construction).setHighlighted(false);
            }
        }

        if (basis != null) {
            ((Basis) (basis.construction)).setHighlighted(true);
            geometry.setValue(basis.solver);
            activeBasis = basis;
        } else {
            geometry.setValue(AbstractGeometry.euclideanModel);
        }
    }

    /**
     * Read from the current geometry, not from the activeBasis field.
     */
    public ElementHandler getActiveBasis() {
        return getContext().getHandler();
    }

    // the current geometry mode
    public AbstractGeometry getContext() {
        return (AbstractGeometry) geometry.value;
    }

    // build a graph model from the "vertex" and "edge" user attributes of the elements
    public GraphModel buildGraph(Document doc, GraphAlgorithmTool style) {
        // Vertices are collected in a first pass so that every edge in the second pass finds its
        // ends by label. Vertex attribute v makes a vertex; edge attribute u joins the first two
        // inputs and d joins the two endpoints given by GraphAlgorithmTool. An end that is not a
        // vertex is looked up as null.
        GraphModel model = new GraphModel(style);

        HashMap labelByVertex = new HashMap();

        // run over all elements and collect vertices
        for (int i = 0; i < elements.size(); i++) {
            PGElement e = (PGElement) elements.elementAt(i);
            String kind = e.getUserAttribute((Object) "vertex");

            if (kind != null && kind.equals("v")) {
                ElementWrapper vertex = model.findOrAddVertex(new CindyObject(doc, e));
                labelByVertex.put(e.name, vertex);
            }

        }
        // run over all elements and collect edges
        for (int i = 0; i < elements.size(); i++) {
            PGElement e = (PGElement) elements.elementAt(i);

            String kind = e.getUserAttribute((Object) "edge");
            if ("u".equals(kind)) {
                PGElement[] in = e.construction.getInputs();

                model.addUndirectedEdge((ElementWrapper) labelByVertex.get(in[0].name),
                        (ElementWrapper) labelByVertex.get(in[1].name), new CindyObject(doc, e));

            }
            if ("d".equals(kind)) {
                PGElement[] ep = GraphAlgorithmTool.getEndpoints(e);

                model.addDirectedEdge((ElementWrapper) labelByVertex.get(ep[0].name),
                        (ElementWrapper) labelByVertex.get(ep[1].name), new CindyObject(doc, e));

            }
        }

        return model;
    }

    /**
     * Any change reported by the geometry holder unhighlights and forgets the cached basis; other
     * observables are ignored.
     */
    public void update(Observable observed, Object args) {
        // erase cached basis
        if (observed == geometry && activeBasis != null) {
            ((Basis) activeBasis.construction).setHighlighted(false);
            activeBasis = null;
        }

    }

    /**
     * Sets each element of fl to mode and reports only the elements whose state really changed;
     * nothing fires if none did.
     */
    public void setSelection(ElementSet fl, boolean mode) {
        addedElements.clear();
        removedElements.clear();
        for (int i = 0; i < fl.size(); i++) {
            PGElement e = fl.getAt(i);
            if (setSelected(e, mode)) {
                (mode ? addedElements : removedElements).add(e);
            }
        }
        if (addedElements.size() > 0 || removedElements.size() > 0) {
            fireSelectionChanged(addedElements, removedElements);
        }
    }

    /**
     * Deselects everything and reports all previously selected elements as removed; with nothing
     * selected, no event fires.
     */
    public void flushSelection() {
        if (selected.isEmpty()) {
            return;
        }

        addedElements.clear();
        removedElements.clear();

        removedElements.addAll(selected);
        for (PGElement p : (ArrayList<PGElement>) selected) {
            p.setModified(false);
        }
        selected.clear();

        fireSelectionChanged(addedElements, removedElements);
    }

    /**
     * The modified flag is the selection flag. Returns true only on a change, so selecting an
     * already selected element neither duplicates it in selected nor reports it.
     */
    private boolean setSelected(PGElement p, boolean mode) {
        if (p.isModified() != mode) {
            p.setModified(mode);
            if (mode) {
                selected.add(p);
            } else {
                selected.remove(p);
            }
            return true;
        }
        return false;
    }

    public void selectElement(PGElement element, boolean selected) {
        addedElements.clear();
        removedElements.clear();

        if (setSelected(element, selected)) {
            (selected ? addedElements : removedElements).add(element);
            fireSelectionChanged(addedElements, removedElements);
        }
    }

    /**
     * Each element is reported by its state before the flip: a selected one as removed, an
     * unselected one as added. An event fires for any non-empty list.
     */
    public void toggleSelection(PointBuilder list) {
        if (list.size() == 0) {
            return;
        }

        addedElements.clear();
        removedElements.clear();

        for (int i = 0; i < list.size(); i++) {
            PGElement p = list.getAt(i);
            (p.isModified() ? removedElements : addedElements).add(p);
            setSelected(p, !p.isModified());
        }
        fireSelectionChanged(addedElements, removedElements);
    }

    /**
     * Same as toggleSelection, for a list whose entries must all be ElementViews.
     */
    public void toggleAll(AbstractList list) {
        if (list.size() == 0) {
            return;
        }

        addedElements.clear();
        removedElements.clear();

        for (int i = 0; i < list.size(); i++) {
            PGElement p = ((ElementView) list.get(i)).element;
            (p.isModified() ? removedElements : addedElements).add(p);
            setSelected(p, !p.isModified());
        }
        fireSelectionChanged(addedElements, removedElements);
    }

    /**
     * clear selection and select all elements of given class.
     */
    public void selectByClass(Class clazz) {

        // Every selected element starts out as removed; a matching element that was already
        // selected is taken back out of removed rather than added, so listeners see only the net
        // change. Example: A and B selected, class matching B and C: added {C}, removed {A}.
        addedElements.clear();
        removedElements.clear();
        removedElements.addAll(selected);
        selected.clear();

        for (int i = 0; i < elements.size(); i++) {
            PGElement p = (PGElement) elements.elementAt(i);
            boolean selected = clazz.isInstance(p);
            p.setModified(selected);
            if (selected) {
                this.selected.add(p);
                if (!removedElements.remove(p)) {
                    addedElements.add(p);
                }
            }
        }

        fireSelectionChanged(addedElements, removedElements);
    }

    private void fireSelectionChanged(Collection added, Collection removed) {
        for (int i = 0; i < selectionListeners.size(); i++) {
            ((SelectionListener) selectionListeners.elementAt(i)).onSelectionChanged(selected, added, removed);
        }
    }

    public void notifySelection() {
        // notify listeners with an empty change
        addedElements.clear();
        // The same empty collection is passed as both added and removed, so listeners see the
        // current selection with no change.
        fireSelectionChanged(addedElements, addedElements);
    }

    /**
     * A new listener at once receives the current selection as both the selection and the added
     * set.
     */
    public void addSelectionListener(SelectionListener listener) {
        selectionListeners.add(listener);
        removedElements.clear();
        listener.onSelectionChanged(selected, selected, removedElements);
    }

    public ArrayList getSelected() {
        return selected;
    }

    /**
     * Selects exactly the elements of list. Newly selected ones are reported as added; selected
     * ones not in list are deselected and reported as removed; nothing fires when nothing changed.
     * Example: selected {A, B} and list [B, C] give added {C} and removed {A}.
     */
    public void selectOnly(ElementSet list) {
        addedElements.clear();
        removedElements.clear();

        HashSet keep = new HashSet();

        for (int i = 0; i < list.size(); i++) {
            PGElement p = list.getAt(i);

            if (setSelected(p, true)) {
                addedElements.add(p);
            }
            keep.add(p);
        }

        for (Iterator iter = selected.iterator(); iter.hasNext();) {
            PGElement p = (PGElement) iter.next();
            if (!keep.contains(p)) {
                p.setModified(false);
                iter.remove();
                removedElements.add(p);
            }
        }

        if (addedElements.size() > 0 || removedElements.size() > 0) {
            fireSelectionChanged(addedElements, removedElements);
        }
    }

    /**
     * Same as selectOnly, for a list of ElementViews.
     */
    public void selectOnlyList(AbstractList list) {
        addedElements.clear();
        removedElements.clear();

        HashSet keep = new HashSet();

        for (int i = 0; i < list.size(); i++) {
            PGElement p = ((ElementView) list.get(i)).element;

            if (setSelected(p, true)) {
                addedElements.add(p);
            }
            keep.add(p);
        }

        for (Iterator iter = selected.iterator(); iter.hasNext();) {
            PGElement p = (PGElement) iter.next();
            if (!keep.contains(p)) {
                p.setModified(false);
                iter.remove();
                removedElements.add(p);
            }
        }

        if (addedElements.size() > 0 || removedElements.size() > 0) {
            fireSelectionChanged(addedElements, removedElements);
        }
    }

    /**
     * Same as selectOnly, for a Vector of PGElements.
     */
    public void selectOnlyVector(Vector list) {
        addedElements.clear();
        removedElements.clear();

        HashSet keep = new HashSet();

        for (int i = 0; i < list.size(); i++) {
            PGElement p = (PGElement) list.elementAt(i);

            if (setSelected(p, true)) {
                addedElements.add(p);
            }
            keep.add(p);
        }

        for (Iterator iter = selected.iterator(); iter.hasNext();) {
            PGElement p = (PGElement) iter.next();
            if (!keep.contains(p)) {
                p.setModified(false);
                iter.remove();
                removedElements.add(p);
            }
        }

        if (addedElements.size() > 0 || removedElements.size() > 0) {
            fireSelectionChanged(addedElements, removedElements);
        }
    }

    /**
     * Same as selectOnly, for an array of PGElements.
     */
    public void selectOnlyArray(PGElement[] list) {
        addedElements.clear();
        removedElements.clear();

        HashSet keep = new HashSet();

        for (int i = 0; i < list.length; i++) {
            PGElement p = list[i];

            if (setSelected(p, true)) {
                addedElements.add(p);
            }
            keep.add(p);
        }

        for (Iterator iter = selected.iterator(); iter.hasNext();) {
            PGElement p = (PGElement) iter.next();
            if (!keep.contains(p)) {
                p.setModified(false);
                iter.remove();
                removedElements.add(p);
            }
        }

        if (addedElements.size() > 0 || removedElements.size() > 0) {
            fireSelectionChanged(addedElements, removedElements);
        }
    }

    /**
     * selectOnly for a single element: every other selected element is deselected and reported as
     * removed.
     */
    public void selectSingle(PGElement element) {
        addedElements.clear();
        removedElements.clear();

        if (setSelected(element, true)) {
            addedElements.add(element);
        }

        for (Iterator iter = selected.iterator(); iter.hasNext();) {
            PGElement p = (PGElement) iter.next();
            if (p != element) {
                p.setModified(false);
                iter.remove();
                removedElements.add(p);
            }
        }

        if (addedElements.size() > 0 || removedElements.size() > 0) {
            fireSelectionChanged(addedElements, removedElements);
        }
    }

    /**
     * The departing listener is told that everything was removed: it gets an empty selection and
     * an empty added set, with the current selection as removed.
     */
    public void removeSelectionListener(SelectionListener listener) {
        selectionListeners.remove(listener);
        addedElements.clear();
        removedElements.clear();
        listener.onSelectionChanged(removedElements, removedElements, selected);
    }

    public void write(PrintWriter out, boolean saveAll, CindyWriter cdy) {
        writeConstruction(out, saveAll, false, cdy);
    }

    // refresh all mode listeners except the given one
    public void deactivateOtherModes(InspectorListener listener) {
        for (int i = 0; i < modeListeners.size(); i++) {
            InspectorListener p = (InspectorListener) modeListeners.elementAt(i);

            if (p != listener) {
                p.onRefresh();
            }
        }

    }

    public void addModeListener(InspectorListener listener) {
        modeListeners.add(listener);
    }

    /**
     * Sets the checked flag of each view's element; disableAll clears it. Entries must be
     * ElementViews.
     */
    public void enableAll(ArrayList hl) {
        for (int i = 0; i < hl.size(); i++) {
            PGElement el = ((ElementView) hl.get(i)).element;

            el.setChecked(true);
        }
    }

    public void disableAll(ArrayList hl) {
        for (int i = 0; i < hl.size(); i++) {
            PGElement el = ((ElementView) hl.get(i)).element;

            el.setChecked(false);
        }
    }

    public void updateAllElements() {
        // clear the hidden marks of all elements
        PGElement pgElement;

        for (int i = 0; i < elements.size(); i++) {
            pgElement = (PGElement) elements.elementAt(i);
            pgElement.clearHiddenMarks();
        }
    }

    /**
     * moves elements that collide with another element as long as they stay inside the view
     */
    public void dragAll(ViewPort view) {
        // Handles only elements that are not waiting for rendering, and each must have a
        // MovablePoint algorithm. addConstruction is re-run until the element is related to no
        // other element or fails the isInside test for the view.
        PGElement pgElement;

        for (int i = 0; i < elements.size(); i++) {
            pgElement = (PGElement) elements.elementAt(i);
            if (!pgElement.isRenderPending()) {
                while (hasCollision(pgElement)) {
                    if (!pgElement.isInside(10, -10, view)) {
                        break;
                    }
                    addConstruction((MovablePoint) pgElement.construction);
                }
            }
        }
    }

    // check if this element collides with any other
    private boolean hasCollision(PGElement element) {
        // A collision here means isRelatedTo against any other element, the same test
        // collectIntersections uses.
        PGElement pgElement;

        for (int i = 0; i < elements.size(); i++) {
            pgElement = (PGElement) elements.elementAt(i);
            if (element != pgElement && element.isRelatedTo(pgElement)) {
                return true;
            }
        }
        return false;
    }

    // schedule moving the element with the given label to v
    public void moveByLabel(String label, Vec v) {
        // The label is resolved now, and the move happens when the document's notifier runs the
        // job.
        moveElementLater((PGElement) elementsByLabel.get(label), v);
    }

    // the document this construction belongs to
    private Document document;

    // the macro shown in the ports, or null; while macroEditing is set its elements may be deleted
    public Macro macro = null;
    public boolean macroEditing = false;

    // the macros defined in this construction
    private Vector macros = new Vector();

    public void setDocument(Document doc) {
        document = doc;
    }

    public Vector getMacros() {
        return macros;
    }

    /**
     * Adds to the marked elements every element that depends on a marked one. elements is kept in
     * construction order, so inputs come before the elements built from them; the pass is repeated
     * until nothing more is marked, for elements that were inserted out of order.
     */
    public void collectMarked() {
        // Example: with A marked and elements ordered [A, C, B], where B is built from A and C
        // from B, the first pass marks B, the second marks C, and the third changes nothing and
        // ends. Elements without an algorithm, and null inputs, are skipped.
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int i = 0; i < elements.size(); i++) {
                PGElement e = (PGElement) elements.elementAt(i);
                if (e.isMarked() || e.construction == null) {
                    continue;
                }
                PGElement[] in = e.construction.getInputs();
                for (int j = 0; in != null && j < in.length; j++) {
                    if (in[j] != null && in[j].isMarked()) {
                        e.setMarked(true);
                        changed = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Run after an undo step of the document (see UndoManager): recomputes all algorithms and asks
     * for a repaint of the document.
     */
    public boolean execute() {
        updateObjects();
        if (document != null) {
            Document.notifier.fire(document);
        }
        return true;
    }

    public static PGElement getMouseElement(Kernel kernel) {
        return kernel.mouseElement;
    }

    // ---------------- names (ConstructionContext2) ----------------

    /** A name can be given to an element if it is not empty and has no quote in it. */
    public boolean isValidName(String name) {
        return name != null && name.length() > 0 && hasNoQuote(name);
    }

    public PGElement lookup(String name) {
        return getElementByLabel(name);
    }

    public void assignName(PGElement element, String name) {
        renameElement(element, name);
    }

    public String getFreeName() {
        return newTempLabel();
    }

    // ---------------- the selection as the modes read it ----------------

    /** The selected elements sorted by kind; the modes read it under these three names. */
    public SelectionSet selection = new SelectionSet(this);
    /**
     * source and elementStore are the same object as selection, so a change made through one is
     * seen through all three.
     */
    public SelectionSet source = selection;
    public SelectionSet elementStore = selection;

    /** Movable point -> the algorithms that depend on it (the same table as dependents). */
    public Hashtable algorithmOutputs = dependents;

    /** Makes the given element the whole selection, as after it was built. */
    public void commitElement(PGElement element) {
        selectSingle(element);
    }

    /** Makes the given elements (PGElements) the whole selection, as after they were built. */
    public void recordOutputs(Vector elements) {
        selectOnlyVector(elements);
    }

    public void addElements(Vector elements) {
        selectOnlyVector(elements);
    }

    /** Adds the element to the selection. */
    public void addToBuffer(PGElement element) {
        selectElement(element, true);
    }

    public void assign(PGElement element, boolean selected) {
        selectElement(element, selected);
    }

    /** Toggles the selection of the elements of the views (shift click). */
    public void select(Vector views) {
        toggleAll(views);
    }

    /** Selects exactly the elements of the views, all others are deselected (plain click). */
    public void deselect(Vector views) {
        selectOnlyList(views);
    }

    /** Clears the selection and selects the elements of the given class. */
    public void setVectorClass(Class clazz) {
        selectByClass(clazz);
    }

    // ---------------- geometry and updates ----------------

    /** The geometry new elements are built in (getContext). */
    public AbstractGeometry getElements() {
        return getContext();
    }

    public AbstractGeometry getSettings() {
        return getContext();
    }

    /** The geometry new elements are built in (getContext), as the pen gestures ask for it. */
    public AbstractGeometry getCurrentIndex() {
        return getContext();
    }

    /** Updates the validity of all outputs and has all algorithms drawn anew. */
    public void refresh() {
        updateObjects();
        for (int i = 0; i < objects.size(); i++) {
            // not Algorithm.refresh: a movable step takes its move's end as its position there
            PGElement[] out = ((Algorithm) objects.elementAt(i)).getOutput();
            for (int j = 0; j < out.length; j++) {
                out[j].markForRender();
            }
        }
    }

    /** The text of the element changed: the text objects are scanned again. */
    public void updateElement(PGElement element, Document doc) {
        connectPending(element);
    }

    /** The button changed its state: its dependents are computed again. */
    public void add(ToggleButton button) {
        addConstruction(button);
    }

    public void writeWithOptions(PrintWriter out, boolean saveAll, CindyWriter cdy) {
        write(out, saveAll, cdy);
    }

    /**
     * Sets the movable point that is being moved (null for none), so that the tracer starts
     * afresh with the next move.
     */
    public void updateCurrent(PGElement element) {
        if (element != null && element.construction instanceof MovablePoint) {
            // The holder is shared by context and state, so both see the new point.
            selectionState.value = (MovablePoint) element.construction;
        } else {
            selectionState.value = null;
        }
    }

    // ---------------- dragging ----------------

    /** With smoothDrag the dragged point follows the mouse from where it was, not from the mouse. */
    public boolean smoothDrag = false;

    /** A move changes the construction. */
    public void beginMove() {
        dirty = true;
        lastUpdateTime = System.currentTimeMillis();
    }

    /** A drag starts: no element is marked as changed yet. */
    public void beginDrag() {
        clearChanged();
    }

    /** Marks the element as the one changed by the drag. */
    public void attach(PGElement element) {
        addChanged(element);
    }

    /** The element is dragged by the mouse: scripted moves leave it alone until endDrag. */
    public void beginDragOf(PGElement element) {
        // The mouse element is set first; beginDrag then empties the change lists, and attach
        // records this element as the only change.
        setMouseElement(element);
        beginDrag();
        attach(element);
    }

    public void endDrag() {
        // Clearing the mouse element lets moveElement and moveElementLater move that element
        // again.
        setMouseElement(null);
        clearChanged();
    }

    /** Label positions are part of the construction. */
    public void beginLabelDrag() {
        dirty = true;
    }

    /**
     * Adds the element to the document of this construction (Document.addElement) and returns it.
     */
    public PGElement addElement(PGElement element) {
        // Without a document, the element is returned as it is and added nowhere.
        if (document != null) {
            document.addElement(element);
        }
        return element;
    }

    /** The document this construction belongs to, or null. */
    public Document getDocument() {
        return document;
    }

    /**
     * Builds output number of the algorithm from the inputs in the document of this construction
     * (Document.construct).
     */
    public PGElement createElement(Algorithm algorithm, PGElement[] inputs, int number,
            boolean keepInput) {
        // document must be set here.
        return document.construct(algorithm, inputs, number, keepInput);
    }

    /**
     * Adds another output (number) of the algorithm that made element (Document.outputAt).
     */
    public PGElement createSibling(PGElement element, int number, boolean keepInput) {
        return document.outputAt(element, number, keepInput);
    }

    // ---------------- sharing over a socket (ConstructionHandler, see SocketHandler) ----------------

    private ConstructionHandler.Status status = new ConstructionHandler.Status();

    /** Blocked while a move is blocked (see CurveTracer): commands from the socket are dropped. */
    public ConstructionHandler.Status getStatus() {
        // The same Status object is returned on every call and updated from blocking each time, so
        // holders of it see later values.
        status.blocked = blocking;
        return status;
    }

    /** Adds the elements of the script read from in, as a file is read into the document. */
    public void appendConstruction(Reader in) {
        // A read failure yields null and nothing is loaded. The header line is prepended so the
        // script is read as a file of the running version; false adds to the construction, while
        // loadConstruction passes true to replace it.
        String script = readAll(in);
        if (script != null) {
            CindyFiles.loadDocument(document, header() + script, false, new Hashtable());
        }
    }

    /** Replaces this construction by the script read from in. */
    public void loadConstruction(Reader in) {
        String script = readAll(in);
        if (script != null) {
            CindyFiles.loadDocument(document, header() + script, true, new Hashtable());
        }
    }

    /** The first line of a file of this version, so that the script is read as such. */
    private static String header() {
        return "//Cindy-" + Version.fullVersion + "\n";
    }

    /**
     * Reads in chunks of 1024 characters until the end of the stream and leaves the reader open.
     * On IOException it logs the error and returns null.
     */
    private static String readAll(Reader in) {
        StringBuffer sb = new StringBuffer();
        char[] buf = new char[1024];
        try {
            for (int n; (n = in.read(buf)) != -1; ) {
                sb.append(buf, 0, n);
            }
        } catch (IOException e) {
            LOG.error("cannot read construction", e);
            return null;
        }
        return sb.toString();
    }

    /** Writes the script of the construction, as a file holds it. */
    public void writeConstruction(PrintWriter out) {
        // A partial save: the selection-derived flags are left untouched and the current geometry
        // mode is written last.
        writeWithOptions(out, false, new CindyWriter(out));
    }

    /** Shows the message in the document's message line. */
    public void showMessage(String message) {
        // document must be set here.
        document.setStatus(message);
    }
}
