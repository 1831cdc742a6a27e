package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * Picks elements, for example those under the mouse that a mode may take.
 */
public abstract class ElementFilter {

    /** Accepts every element. */
    public static final ElementFilter ALL = new ElementFilter() {
        public boolean accepts(PGElement e) {
            return true;
        }
    };

    public abstract boolean accepts(PGElement e);
}
