package app.construction;

import de.telnetec.animations.Environment;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Motor;
import de.telnetec.geometry.PGElement;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * The physics simulation of a document: it keeps the behaviours (masses, springs, environments,
 * floors, ...) that ride on the elements, ordered by layer, and moves the masses in steps of a
 * fourth order Runge-Kutta integration through the step hooks of {@link Behavior}. As an
 * animation it is stepped by the document's animation loop while it runs.
 */
public class ViewController extends AnimationPanel {

    private static final Logger log = Logger.getLogger("de.telnetec.animations.Simulation");

    /** Weights of the stages of one integration step (classic Runge-Kutta). */
    private static final double[][] STAGES = new double[][]{
            {0.5}, {0.0, 0.5}, {0.0, 0.0, 1.0}};
    private static final double[] FINAL = new double[]{1.0 / 6, 1.0 / 3, 1.0 / 3, 1.0 / 6};

    /** Length of one integration step in simulated time. */
    public double stepSize = 0.05;

    public Document document;

    /** All behaviours of the simulation, in layer order; empty while nothing is simulated. */
    public Vector activeOverlay = new Vector();
    private Vector layers = new Vector();

    public Vector masses = new Vector();
    public Vector environments = new Vector();

    /** The environment new masses use, and the motor driving the springs. */
    public Environment environment;
    public Motor motor;

    /** The element being dragged, or null; masses on it follow the mouse. */
    public PGElement dragElement;

    /** The mode that runs the simulation (see SimulationMode). */
    public AbstractMode listener;

    public ViewController(Document doc) {
        this.document = doc;
    }

    public void bindTo(Document doc) {
        this.document = doc;
    }

    /**
     * Starts empty: no behaviours, stopped.
     */
    public void setup() {
        activeOverlay.removeAllElements();
        layers.removeAllElements();
        masses.removeAllElements();
        environments.removeAllElements();
        environment = null;
        motor = null;
        dragElement = null;
        animRunning.setValue(false);
    }

    /**
     * Hands the document to every behaviour, as after loading or a reset.
     */
    public void attachTo(Document doc) {
        this.document = doc;
        for (int i = 0; i < activeOverlay.size(); i++) {
            ((Behavior) activeOverlay.elementAt(i)).setDocument(doc);
        }
    }

    public void setDocument(Document doc) {
        attachTo(doc);
    }

    /**
     * Adds the behaviour in the given layer; behaviours of lower layers act first. A behaviour
     * added twice is kept once.
     */
    public void insertElement(Behavior b, int layer) {
        if (b == null || activeOverlay.contains(b))
            return;
        int i = 0;
        while (i < layers.size() && ((Integer) layers.elementAt(i)).intValue() <= layer)
            i++;
        activeOverlay.insertElementAt(b, i);
        layers.insertElementAt(Integer.valueOf(layer), i);
        b.setDocument(document);
        if (b instanceof Mass && !masses.contains(b)) {
            masses.addElement(b);
            // with enough masses the animation controls show (ToolBox)
            if (document != null && document.animations != null)
                document.animations.enableActions();
        }
        if (b instanceof Environment && !environments.contains(b)) {
            environments.addElement(b);
            if (environment == null)
                environment = (Environment) b;
        }
        if (b instanceof Motor && motor == null)
            motor = (Motor) b;
    }

    /**
     * Takes the behaviour (the extension of a deleted element) out of the simulation.
     */
    public void removeExtension(Object extension) {
        int i = activeOverlay.indexOf(extension);
        if (i < 0)
            return;
        activeOverlay.removeElementAt(i);
        layers.removeElementAt(i);
        masses.removeElement(extension);
        environments.removeElement(extension);
        if (environment == extension)
            environment = environments.isEmpty() ? null : (Environment) environments.elementAt(0);
        if (motor == extension)
            motor = null;
    }

    /**
     * Starts the simulation from the current positions.
     */
    public void start() {
        for (int i = 0; i < activeOverlay.size(); i++) {
            ((Behavior) activeOverlay.elementAt(i)).reset();
        }
        setRunning(true);
    }

    public void stop() {
        setRunning(false);
    }

    /** While it runs, the simulation is one of the animations that the animation steps. */
    public void setRunning(boolean r) {
        super.setRunning(r);
        if (r && document != null)
            document.animator.add(this);
    }

    /**
     * One animation step while running: as many integration steps as fit into the time, then a
     * repaint.
     */
    public boolean step(double permissibleTime, Document d, double minimumRedraw) {
        if (!animRunning.getValue() || activeOverlay.isEmpty())
            return false;
        int n = Math.max(1, (int) Math.round(permissibleTime * getSpeed() / (stepSize * 10)));
        for (int i = 0; i < n; i++) {
            integrate(stepSize);
        }
        if (d.meterPanel != null)
            d.meterPanel.evaluateFormulas(d);
        requestRender();
        return true;
    }

    /**
     * One Runge-Kutta step of length dt: the forces are gathered at four stages, each from the
     * state the recorded slopes lead to, and the weighted slopes then move the masses. Collisions
     * are handled afterwards and the new positions handed to the elements.
     */
    public void integrate(double dt) {
        int n = activeOverlay.size();
        for (int i = 0; i < n; i++) {
            behavior(i).beginStep(dt);
        }
        for (int i = 0; i < n; i++) {
            behavior(i).saveState();
        }
        gatherForces(0);
        for (int s = 0; s < STAGES.length; s++) {
            for (int i = 0; i < n; i++) {
                behavior(i).advance(dt, s + 1, STAGES[s]);
            }
            gatherForces(s + 1);
        }
        for (int i = 0; i < n; i++) {
            behavior(i).advance(dt, FINAL.length, FINAL);
        }
        if (motor != null)
            motor.advance(dt);
        for (int i = 0; i < n; i++) {
            behavior(i).simulateStep();
        }
        for (int i = 0; i < n; i++) {
            behavior(i).updateFromPoint();
        }
    }

    private void gatherForces(int stage) {
        for (int i = 0; i < masses.size(); i++) {
            ((Mass) masses.elementAt(i)).clearForce();
        }
        for (int i = 0; i < activeOverlay.size(); i++) {
            behavior(i).applyForces();
        }
        for (int i = 0; i < masses.size(); i++) {
            ((Mass) masses.elementAt(i)).integrateVelocity();
        }
        for (int i = 0; i < activeOverlay.size(); i++) {
            behavior(i).recordStep(stage);
        }
    }

    private Behavior behavior(int i) {
        return (Behavior) activeOverlay.elementAt(i);
    }

    /**
     * The force that the environments exert on a probe of the given mass (strength), charge and
     * radius at position; it is added to force, which starts from zero.
     */
    public void probe(double mass, int charge, double radius, DoublePoint position, DoublePoint force) {
        force.x = 0;
        force.y = 0;
        for (int i = 0; i < environments.size(); i++) {
            ((Environment) environments.elementAt(i)).applyForces(mass, charge, radius, position, force);
        }
    }

    /**
     * After the user moved an element: the behaviours take the new positions of their elements.
     */
    public void refreshLayout() {
        for (int i = 0; i < activeOverlay.size(); i++) {
            behavior(i).update();
        }
    }

    public void refresh() {
        refreshLayout();
        requestRender();
    }

    public void repaint() {
        requestRender();
    }

    /**
     * Asks for a repaint of the document.
     */
    public void requestRender() {
        if (document != null)
            Document.notifier.fire(document);
    }

    /**
     * The simulation has no graphic of its own.
     */
    public ElementView createRenderer(ElementVisitor depend) {
        return null;
    }

    /**
     * Back to the state at the start of the simulation: every behaviour resets.
     */
    public void reset() {
        for (int i = 0; i < activeOverlay.size(); i++) {
            behavior(i).reset();
        }
    }

    /**
     * Writes every behaviour as a behavior block of a .cdy file, in layer order, so that a
     * behaviour refers only to behaviours written before it.
     */
    public void writeInfo(PrintWriter out) {
        ExportContext context = new ExportContext();
        for (int i = 0; i < activeOverlay.size(); i++) {
            behavior(i).writeBehavior(out, context);
        }
    }

    /**
     * The last mouse position over a view of the document (Document.lastMouse), homogeneous.
     */
    public de.telnetec.math.Vec getMouse() {
        return document.lastMouse.position;
    }

    // ---- the simulation as the animation controls drive it (ToolBox) ----

    /** The mode the simulation runs under while the animation plays (the move mode). */
    public AbstractMode activeMode;

    /** The masses, as the animation controls count the points of the simulation. */
    public Vector items = masses;

    /** The animation starts playing: the simulation starts from the present positions (start). */
    public void resetMode() {
        start();
    }

    /** Has the simulation drawn anew (refresh). */
    public void refreshView() {
        refresh();
    }

    /** The animation stops: the simulation stops (stop). */
    public void detach() {
        stop();
    }

    /** After a stop the behaviours go back to their state at the start (reset). */
    public void reattach() {
        reset();
    }

    /** The animation pauses: the simulation stops where it is. */
    public void pause() {
        setRunning(false);
    }

    /** The animation plays on after a pause: the simulation goes on from where it stopped. */
    public void suspend() {
        setRunning(true);
    }

    /**
     * In the inspector the simulation is a part of its document (Document.getChildren); it has
     * none of the attributes of an element, as it has no name, definition or appearance.
     */
    public Vector getAttributes() {
        return new Vector();
    }
}
