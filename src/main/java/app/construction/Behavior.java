package app.construction;

import de.telnetec.animations.Environment;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Base of the physics behaviours (package de.telnetec.animations) that ride on a geometric
 * element: a mass on a point, a spring, gravity or a velocity on a segment, a floor on a line, a
 * region on a polygon. The element holds its behaviour as its extension and shows it in the
 * inspector as a child, so a behaviour is an AttributeInfo; subclasses add their attributes and
 * call super.read and super.save for the ones they do not know.
 * <p>
 * The simulator of the owning document drives the behaviours through the step hooks below, one
 * integration step at a time: beginStep, then for every stage applyForces, recordStep and advance,
 * with saveState/restoreState and storeStep/restoreStep/stepDistanceSquared to compare two
 * solutions, and finally simulateStep (collisions) and updateFromPoint. The hooks do nothing here;
 * each behaviour overrides those it takes part in.
 */
public abstract class Behavior implements AttributeInfo {

    /** Damping along a surface (Floor, Bouncer). */
    public static final Attribute2 xDampingProperty = new DoubleAttribute(3, 4, 0, 21, 0.0, 1.0);

    /** Damping across a surface (Floor, Bouncer). */
    public static final Attribute2 yDampingProperty = new DoubleAttribute(3, 4, 1, 22, 0.0, 1.0);

    /** The document whose simulation this behaviour belongs to. */
    public Document owner;

    private ListenerList listeners = new ListenerList();

    public void setDocument(Document doc) {
        owner = doc;
        // joins the document's simulation in the order given (a file refers to earlier ones by index)
        if (doc != null && doc.view != null) doc.view.insertElement(this, 0);
    }

    // ------------------ attributes ----------------------

    /** No attributes of its own; subclasses return theirs. */
    public Vector getAttributes() {
        return AttributeLoader.EMPTY_LIST;
    }

    /**
     * Script form of save: the attribute is named by its key (see AttributeNames) and the value
     * is given as text.
     */
    public void setAttribute(ElementItem key, ElementItem value) {
        AttributeLoader.applyAttribute(this, key, value);
    }

    public void save(Attribute2 attribute, Value value)
            throws IllegalValueException, UnsupportedAttributeException {
        throw new UnsupportedAttributeException(this, attribute, value);
    }

    public Object read(Attribute2 attribute, AttributeReader reader)
            throws UnsupportedAttributeException {
        throw new UnsupportedAttributeException(this, attribute, null);
    }

    public AttributeInfo[] getChildren() {
        return EMPTY_NODES;
    }

    public void addChild(InspectorListener child) {
        listeners.addListener(child);
    }

    public void removeChild(InspectorListener child) {
        listeners.removeListener(child);
    }

    // ------------------ formula properties ----------------------

    /**
     * The code of a property that formulas read as element.name, or 0 when there is none. The
     * element asks its behaviour for names it does not know itself.
     */
    public int getPropertyId(String name) {
        return 0;
    }

    /** Puts the value of property id into node.result; unknown ids leave it as it is. */
    public void readProperty(int id, FormulaNode node) {
    }

    /** Takes value for property id; unknown ids and unsuitable values are ignored. */
    public void writeProperty(int id, Element value, Kernel kernel) {
    }

    // ------------------ simulation hooks ----------------------

    /** Back to the state at the start of the simulation. */
    public void reset() {
    }

    /** Called after the element of this behaviour was moved, to bring the behaviour in line. */
    public void update() {
    }

    /**
     * Called by a free point before it takes position; the behaviour may follow or change the
     * move from the point's current coordinates to position.
     */
    public void applyConstraint(Vec coordinates, Vec position) {
    }

    /** Start of an integration step of length dt. */
    public void beginStep(double dt) {
    }

    /** Adds this behaviour's forces to the masses. */
    public void applyForces() {
    }

    /** Records the slopes of integration stage stage. */
    public void recordStep(int stage) {
    }

    /** From the saved state, goes forward by the recorded slopes weighted by beta. */
    public void advance(double dt, int numSteps, double[] beta) {
    }

    public void saveState() {
    }

    public void restoreState() {
    }

    public void storeStep(int slot) {
    }

    public void restoreStep(int slot) {
    }

    /** How far apart the states stored in the two slots are; 0 for a behaviour without state. */
    public double stepDistanceSquared(int slot1, int slot2) {
        return 0.0;
    }

    /** After a step: collisions and other corrections of the new positions. */
    public void simulateStep() {
    }

    /** Hands the new state back to the element. */
    public void updateFromPoint() {
    }

    /** The potential energy this behaviour contributes. */
    public double getEnergy() {
        return 0.0;
    }

    // ------------------ export ----------------------

    /**
     * Writes this behaviour as a behavior block of a .cdy file. Subclasses write their own
     * setParams line between the head and the properties.
     */
    public void writeBehavior(PrintWriter out, ExportContext context) {
        String type = getClass().getName();
        out.println("behavior {" + type.substring(type.lastIndexOf('.') + 1) + "();");
        writeProperties(out, this, context);
        out.println("         }");
    }

    /**
     * Writes the attributes of b as setAttribute lines, then enters b in the context so that
     * behaviours written later can refer to it by index.
     */
    public void writeProperties(PrintWriter out, Behavior b, ExportContext context) {
        Vector attributes = b.getAttributes();
        for (int i = 0; i < attributes.size(); i++) {
            Attribute2 a = (Attribute2) attributes.elementAt(i);
            try {
                Object value = b.read(a, null);
                out.println("          setAttribute(\"" + AttributeNames.getName(a.getId())
                        + "\",\"" + value + "\");");
            } catch (UnsupportedAttributeException e) {
                // not readable here, so not written
            }
        }
        if (!context.elements.contains(b)) {
            context.elements.addElement(b);
        }
        if (b instanceof Environment && !context.environments.contains(b)) {
            context.environments.addElement(b);
        }
    }

    /**
     * Before a simulation run starts: the behaviour takes the present state of its element
     * (update).
     */
    public void simulate() {
        update();
    }
}
