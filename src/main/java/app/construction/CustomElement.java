/*
 * Declares the attribute descriptors shared by custom geometry elements and routes attribute reads
 * and writes by numeric id. Ids 6 to 11 map to the pinned flag, the trace settings and the render
 * flag; every other id goes to the superclass. The static block builds propertyList once from the
 * default attributes plus six descriptors. getAttributes copies that list on each call and adds
 * the fixed attribute only for elements built by a movable point.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

abstract public class CustomElement extends PGElement {

    public static final Attribute2 labelProp;
    public static final Attribute2 sizeProp;
    public static final Attribute2 strokeProp;
    public static final Attribute2 opacityProp;
    public static final Attribute2 colorProp;
    public static final Attribute2 fixedProp;

    /**
     * Exposes fixedProp only when the constructing algorithm is a MovablePoint.
     */
    public void addExtraProperties(Vector v) {
        if (construction instanceof MovablePoint) {
            v.add(fixedProp);
        }
    }

    public static Vector propertyList;

    /**
     * A fresh Vector is returned on each call, so callers can change it without altering the
     * shared propertyList.
     */
    public Vector getAttributes() {
        Vector v = new Vector();
        v.addAll(propertyList);
        addExtraProperties(v);
        return v;
    }

    /**
     * Ids 6 to 11 write into this element's own fields, and read returns those fields under the
     * same ids so a saved value reads back. Any other id falls through to super.save, which
     * declares UnsupportedAttributeException.
     */
    public void save(Attribute2 att, Value value) throws IllegalValueException, UnsupportedAttributeException {
        switch (att.getId()) {
            case 6:
                appearance.setPinned(value.asBoolean());
                break;
            case 7:
                traceEnabled = value.asBoolean();
                break;
            case 8:
                traceLength = value.asInt();
                break;
            case 9:
                traceStep = value.asInt();
                break;
            case 10:
                traceWidth = value.asDouble();
                break;
            case 11:
                appearance.render = value.asBoolean();
                break;
            default:
                super.save(att, value);
                break;
        }
    }

    /**
     * Mirrors save: each handled id boxes the matching field, and any other id defers to
     * super.read.
     */
    public Object read(Attribute2 att, AttributeReader reader) throws UnsupportedAttributeException {
        switch (att.getId()) {
            case 6:
                return wrapBoolean(appearance.isPinned());
            case 7:
                return wrapBoolean(traceEnabled);
            case 8:
                return new Integer(traceLength);
            case 9:
                return new Integer(traceStep);
            case 10:
                return new Double(traceWidth);
            case 11:
                return wrapBoolean(appearance.render);
            default:
                return super.read(att, reader);
        }
    }

    static {
        labelProp = new ValueNode(2, 0, 1, 7);
        sizeProp = new OffsetShape(2, 0, 2, 8, 10, 200);
        strokeProp = new OffsetShape(2, 0, 3, 9, 1, 10);
        opacityProp = new DoubleAttribute(2, 0, 4, 10, 0., 2.);
        colorProp = new ValueNode(2, 2, 1, 11);
        fixedProp = new ValueNode(1, 0, 8, 6);
        // Defaults come first, then the six descriptors in this order, which is the order
        // getAttributes returns them.
        propertyList = new Vector();
        propertyList.addAll(defaultAttributes);
        propertyList.add(labelProp);
        propertyList.add(sizeProp);
        propertyList.add(strokeProp);
        propertyList.add(opacityProp);
        propertyList.add(colorProp);
        propertyList.add(fixedProp);
    }

    /** The same as toBoolean. */
    public static Boolean wrapBoolean(boolean b) {
        return toBoolean(b);
    }
}
