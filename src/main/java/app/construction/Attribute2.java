package app.construction;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Describes one inspectable attribute: the inspector tab it shows on, the section (header) within
 * that tab, its place within the section, and its id. The id is the code that AttributeNames turns
 * into the attribute's key and that the read and save methods of AttributeInfo switch on.
 * Subclasses tell which kind of editor the attribute gets.
 */
public abstract class Attribute2 {
    private final int tab;
    private final int order;
    private final int priority;
    private final int id;

    /**
     * tab is the inspector tab (see AttributeNames.getGroupName), order the section within the tab
     * (see AttributeNames.getSubgroupName), priority the place within the section and id the
     * attribute code (see AttributeNames.getName).
     */
    public Attribute2(int tab, int order, int priority, int id) {
        this.tab = tab;
        this.order = order;
        this.priority = priority;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getTab() {
        return tab;
    }

    /**
     * The section within the tab. ElementIndex keeps one bucket per section, and the inspector
     * puts a header in front of each new section.
     */
    public int getOrder() {
        return order;
    }

    /**
     * The place within the section; attributes of one section are listed by rising priority.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Hands this attribute to the method of the visitor for its kind; the inspector's
     * EditorFactory builds the attribute's editor that way. name is the attribute's label.
     */
    public abstract void accept(Visitor visitor, String name);

    /**
     * The value as text for messages; a value that has no text form shows as itself.
     */
    public String format(Value value) {
        try {
            return value.asString();
        } catch (IllegalValueException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Lets the attribute apply a value to an element itself, for example through a script. Returns
     * false when the element's own save method is to take the value, which is what plain attributes
     * do.
     */
    public boolean tryApply(Document doc, Value value, AttributeInfo target) throws IllegalValueException {
        return false;
    }

    /**
     * The common value of this attribute over a set of AttributeInfo objects, or null when the set
     * is empty, when the values differ, or when one of them does not support the attribute.
     */
    public Object getValueOf(TreeSet elements) {
        Object result = null;
        for (Iterator it = elements.iterator(); it.hasNext();) {
            AttributeInfo element = (AttributeInfo) it.next();
            Object value;
            try {
                value = element.read(this, AttributeReader.DEFAULT);
            } catch (UnsupportedAttributeException e) {
                return null;
            }
            if (value == null)
                return null;
            if (result == null)
                result = value;
            else if (!result.equals(value))
                return null;
        }
        return result;
    }
}
