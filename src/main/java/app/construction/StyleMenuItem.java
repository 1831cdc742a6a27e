package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Check box entry of an element's popup menu that switches the element's trace on and off. It
 * is ticked while the element leaves a trace.
 */
public class StyleMenuItem extends CheckboxMenuItem implements ItemListener {
    public PGElement element;
    private Document owner;

    public StyleMenuItem(PGElement element, Document container) {
        super(Localizer.getMenuText("traceThis"), element.isTraced());
        this.element = element;
        owner = container;
        addItemListener(this);
    }

    public void itemStateChanged(ItemEvent e) {
        element.setTraced(e.getStateChange() == ItemEvent.SELECTED);
        owner.repaintPorts();
    }
}
