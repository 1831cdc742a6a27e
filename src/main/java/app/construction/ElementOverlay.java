/*
 * Adds nothing to ElementBase3 and passes the element and port straight to it.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

public class ElementOverlay extends ElementBase3 {
    public ElementOverlay(PGElement element, ViewPort cv) {
        super(element, cv);
    }
}
