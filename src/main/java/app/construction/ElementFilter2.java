/*
 * Accepts only elements that pass the VisibleElementFilter check and are Point2 instances, and
 * offers one shared instance through INSTANCE and getInstance.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

public class ElementFilter2 extends VisibleElementFilter {

    public static ElementFilter INSTANCE = new ElementFilter2();

    public static ElementFilter getInstance() {
        return INSTANCE;
    }

    public boolean accepts(PGElement e) {
        return super.accepts(e) && (e instanceof Point2);
    }

}
