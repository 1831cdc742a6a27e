package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Base class for elements that describe a single location.
 */
public class FlatElement extends CustomElement {
    private static final Logger log = Logger
        .getLogger("de.telnetec.geometry.PGFlat");

    /**
     * Event handlers are registered with this Vec instance, so update it in place and never
     * replace the field.
     */
    public Vec coordinates = new Vec();
    public ElementState labelPos = new ElementState(this);
    public InputPanel dependents2 = new InputPanel();
    public InputPanel dependencies = new InputPanel();

    public static Vector elementTypes;

    public static final Attribute2 flatPointType = 
        new SceneNode(0, 0, 21, 2);
    public static final Attribute2 flatLineType = 
        new SceneNode(0, 0, 22, 3);
    public static final Attribute2 flatCircleType = 
        new ValueNode(1, 0, 13, 17);

    /**
     * Read once when the class initialises, so later setting changes have no effect here.
     */
    public static boolean segmentsAreFine = Settings.getBoolean(
            "cinderella"+".segmentsAreFine", true);

    static {
        // Attribute order is the inherited list first, then the point and circle types.
        elementTypes = new Vector();
        elementTypes.addAll(propertyList);
        elementTypes.add(flatPointType);
        elementTypes.add(flatCircleType);
    }

    /**
     * Builds a fresh Vector on each call, so callers can extend it without touching the shared
     * elementTypes.
     */
    public Vector getAttributes() {
        Vector result = new Vector();
        result.addAll(elementTypes);
        addExtraProperties(result);
        return result;
    }

    public Object read(Attribute2 at, AttributeReader formatter)
            throws UnsupportedAttributeException {
        Object result = null;
        // Codes not handled here fall through to the superclass.
        switch (at.getId()) {
        case 2:
            result = getInputNames();
            break;
        case 3:
            result = getOutputNames();
            break;
        case 17:
            result = toBoolean(layerType.isActive(this));
            break;
        default:
            result = super.read(at, formatter);
        }
        return result;
    }

    public void save(Attribute2 at, Value input2)
            throws IllegalValueException, UnsupportedAttributeException {
        switch (at.getId()) {
        case 17:
            // Layer membership and visibility always follow the same boolean.
            if (input2.asBoolean())
                layerType.activate(this);
            else
                layerType.deactivate(this);

            appearance.setLabeled(input2.asBoolean());
            break;
        default:
            super.save(at, input2);
        }
    }

    public void setCoordinates(Vec c) {
        coordinates.assign(c);
    }

    /**
     * Is this element special.
     */
    public boolean isSpecial() {
        return coordinates.flags != 0;
    }

    /**
     * if !drawable, this object can usually can not be drawn and need not draw
     * its label. Real, valid and isInPorts are a precondition for this.
     */
    public boolean isDrawable() {
        // Every condition must hold. Near-infinite coordinates are not drawable even when
        // everything else is set.
        boolean r = selectable && visible && hasLabel
                && (appearance != null)
                && (appearance.visibility > 0)
                && (coordinates != null)
                && (!coordinates.isAtInfinity());
        if (log.isDebugEnabled())
            log
                    .debug("I: " + toString() + hashCode() + "; real: "
                            + selectable + "; valid: " + visible
                            + "; isInPorts: " + hasLabel
                            + "; appearance!=null:" + (appearance != null)
                            + "; appearance.visibility >0: "
                            + (appearance.visibility > 0) + "; coord!=null:"
                            + (coordinates != null) + "!coord.isAlmostInfinity:"
                            + (!coordinates.isAtInfinity()));

        return r;
    }

    public boolean isAvailable() {
        boolean valid = coordinates.isValid();
        // a meet that is not real (IntersectionConicLine marks it complex) is not there to draw
        valid &= !coordinates.complex;
        // The order matters: hidden uses the previous selectable value before it is overwritten.
        // It becomes true only on a change from selectable to invalid while the appearance is
        // visible.
        hidden = selectable && !valid && appearance != null
                && appearance.visibility != 0;
        selectable = valid;
        return valid;
    }

    /**
     * Two elements of the same class that are at the same location are related
     * to one another. Lines decide this themselves.
     */
    public boolean isRelatedTo(PGElement other) {
        // Lines decide the relation themselves, so the check is handed to the other element.
        if (other instanceof Line)
            return other.isRelatedTo(this);
        // Requires exactly the same class and a distance below 1e-07.
        // A line through the origin (z = 0) has no such distance: it is the same where equalTo.
        boolean related = (other.getClass() == getClass())
                && (((FlatElement) other).coordinates.distance(coordinates) < 1e-07
                || ((FlatElement) other).coordinates.equalTo(coordinates));
        return related;
    }

    /**
     * Two FlatObjects are compatible, if their locations are identical but they
     * are not exactly the same type of object.
     */
    public boolean isCompatibleWith(PGElement other) {
        Complex c = new Complex();
        // Arrow segments count only when segmentsAreFine is set. A match also needs a different
        // class.
        if ((other instanceof FlatElement)
                && (segmentsAreFine || (!(other instanceof ArrowSegment)))) {
            c.assignDistance(coordinates, ((FlatElement) other).coordinates);
            return c.isAlmostZero() && other.getClass() != getClass();
        } else if ((other instanceof ElementData) && (this instanceof Point2)) {
            c.assignDistance(new Vec(coordinates).transform(((ElementData) other).matrix), coordinates);
            return c.isAlmostZero();
        }
        return false;
    }

    /**
     * In addition to the registration done by {@link CustomElement}, the
     * handler is also registered for the coordinates.
     */
    public void addEventHandler(ElementType handler) {
        super.addEventHandler(handler);
        // removeEventHandler undoes both registrations, so keep the two methods symmetrical.
        handler.addItem(coordinates);
    }

    public void removeEventHandler(ElementType handler) {
        super.removeEventHandler(handler);
        handler.removeItem(coordinates);
    }

    public String getValueString(AttributeReader f) {
        StringBuffer b = new StringBuffer(40);
        AttributeReader.append(b, coordinates);
        return b.toString();
    }

    public void writeScript(PrintWriter script, CindyWriter cindygen) {
        // Emits a line of the form "<element>.setLabelPos<describe()>;".
        super.writeScript(script, cindygen);
        StringBuffer b = new StringBuffer();
        b.append(this);
        b.append(".setLabelPos");
        b.append(labelPos.describe());
        b.append(";");
        script.println(b);
    }

    public String setLabelPos(Complex x, Complex y, Complex h, Boolean h2,
            Complex ux, Complex uy, Complex alpha) {
        // Only the real parts are used, and x, y, h and alpha are truncated to int. For example,
        // x.re 3.9 becomes 3.
        ElementState e = new ElementState((int) x.re, (int) y.re,
                (int) h.re, h2.booleanValue(), ux.re, uy.re, (int) alpha.re,
                this);
        labelPos.assign(e);
        return labelPos.describe();
    }

    public ElementView createRenderer(ElementVisitor factory) {
        return factory.createRenderer(this);
    }

    public boolean isDraggable() {
        return true;
    }

}
