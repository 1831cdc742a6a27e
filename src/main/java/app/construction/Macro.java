package app.construction;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * A macro of a construction: the elements it owns and, of those, the ones shown as its graphic
 * while it is edited (see Document.insertElement and Document.deleteElement).
 */
public class Macro {

    private Vector elements = new Vector();
    private Vector display = new Vector();

    public void add(PGElement element) {
        if (!elements.contains(element))
            elements.addElement(element);
    }

    /**
     * True if the element belongs to this macro.
     */
    public boolean owns(PGElement element) {
        return elements.contains(element);
    }

    /**
     * Shows the element as part of the macro's graphic; it then belongs to the macro.
     */
    public void addToDisplay(PGElement element) {
        add(element);
        if (!display.contains(element))
            display.addElement(element);
    }

    /**
     * True if the element is shown as part of the macro's graphic.
     */
    public boolean getGraphicFor(PGElement element) {
        return display.contains(element);
    }
}
