package app.construction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Swing drop-down list of the Swing widget factory; the counterpart of the AWT SelectionChoice.
 * Handlers registered with addListener hear of every selection the user makes, not of one made
 * through setValue.
 */
public class DefaultSelectableList extends JComboBox implements SelectableList {

    private Vector handlers = new Vector(2);

    private boolean suppressEvents = false;

    /**
     * Yields the entry selected at the moment asString is called.
     */
    private Value selection = new Value() {
        public String asString() {
            Object item = getSelectedItem();
            return item == null ? null : item.toString();
        }

        /** The index of the selected entry, as a choice attribute (LabelAttribute) reads it. */
        public double asDouble() {
            return getSelectedIndex();
        }
    };

    public DefaultSelectableList() {
        setFont(Fonts.defaultFont);
        addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (suppressEvents || e.getStateChange() != ItemEvent.SELECTED)
                    return;
                for (int i = 0; i < handlers.size(); i++)
                    ((Handler) handlers.elementAt(i)).handle(selection);
            }
        });
    }

    public void add(String label) {
        addItem(label);
    }

    public void addListener(Handler handler) {
        handlers.addElement(handler);
    }

    /**
     * Selects the given entry without notifying the handlers; null leaves the selection as is.
     */
    public void setValue(Object value) {
        suppressEvents = true;
        // a choice attribute (LabelAttribute) gives the index of its entry
        if (value instanceof Integer)
            setSelectedIndex(((Integer) value).intValue());
        else if (value != null)
            setSelectedItem(value);
        suppressEvents = false;
    }
}
