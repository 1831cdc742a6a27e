/*
 * Moves attribute values between an AttributeInfo and text. applyAttribute finds the attribute
 * whose registered name equals a label and stores the value through save. writeAttributes prints
 * each attribute that has a value as a setAttribute line that applyAttribute can read back. Both
 * walk the list from getAttributes and match by the name AttributeNames gives for an id.
 */
package app.construction;

import java.util.Vector;

public class AttributeLoader {
    private static final Logger LOG = Logger
            .getLogger("de.telnetec.inspector.Inspectable");

    public static final Vector EMPTY_LIST = new Vector(0);
    
    /**
     * Shared by every call: applyAttribute overwrites its text just before each save, so save
     * always sees the value of the current call.
     */
    private static StringAdapter valueHolder = new StringAdapter();

    /**
     * Stops at the first attribute whose name equals att.label. A rejected value or an unsupported
     * attribute is logged and still ends the search, while no match at all only logs a warning.
     * Example: with attributes named "a" and "x" and att.label "x", val.label is saved into the
     * second one.
     */
    public static void applyAttribute(AttributeInfo x, ElementItem att,
            ElementItem val) {
        Vector v = x.getAttributes();
        for (int i = 0; i < v.size(); i++) {
            Attribute2 ad = (Attribute2) v.elementAt(i);
            String s1 = att.label;
            String s2 = AttributeNames.getName(ad.getId());
            if (s1.equals(s2)) {
                valueHolder.setValue(val.label);
                try {
                	if (LOG.isDebugEnabled())
                		LOG.info("loading att. inspectable = " + x
                            + "; attribute = " + ad + "; val = " + val);
                    x.save(ad, valueHolder);
                } catch (IllegalValueException iv) {
                    LOG.warn("while loading: " + val + " is illegal value for " + att, iv);
                } catch (UnsupportedAttributeException un) {
                    LOG.warn("while loading: " + att + " is not supported", un);
                }
                return;
            }
        }
        LOG.warn("could not find attribute " + att);

    }

    /**
     * The counterpart of applyAttribute: writes each attribute of x that has a value as a line
     * prefix + "setAttribute(\"name\",\"value\");", which applyAttribute reads back by the name.
     */
    public static void writeAttributes(java.io.PrintWriter out, String prefix, AttributeInfo x) {
        Vector v = x.getAttributes();
        for (int i = 0; i < v.size(); i++) {
            Attribute2 ad = (Attribute2) v.elementAt(i);
            try {
                Object value = x.read(ad, AttributeReader.STANDARD);
                // Attributes that read as null produce no line.
                if (value != null) {
                    out.println(prefix + "setAttribute("
                            + CindyFiles.quoteString(AttributeNames.getName(ad.getId())) + ","
                            + CindyFiles.quoteString(value.toString()) + ");");
                }
            } catch (UnsupportedAttributeException un) {
                LOG.debug("not written: " + ad, un);
            }
        }
    }
}
