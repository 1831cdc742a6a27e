package app.construction;

import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;

/**
 * Hit-test filter of the text mode: only elements that a Text algorithm made count.
 */
public class HitOptions extends ElementFilter {

    public boolean accepts(PGElement e) {
        return e.construction instanceof Text;
    }
}
