package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * Representation of a figure element.
 *
 */

public class ElementFigure extends AbstractTextRow {
    /**
     *  Creates a representation of the element and associates it with the given Canvas.
     *
     *  @param element The element to be represented.
     *  @param canvas The canvas that displays this representation.
     */
    
    public ElementFigure(PGElement element, ViewPort canvas) {
        // Adds no behaviour of its own; layout and drawing come entirely from ElementBase.
        super(element, canvas);
    }
    
}
