package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Entry of an element's popup menu that hides the element; it stays in the construction and can
 * be shown again through the inspector.
 */
public class ElementMenuItem extends MenuItem implements ActionListener {
    public PGElement element;
    private Document owner;

    public ElementMenuItem(PGElement element, Document container) {
        super(Localizer.getMenuText("hideThis"));
        this.element = element;
        owner = container;
        addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        element.visible = false;
        owner.repaintPorts();
    }
}
