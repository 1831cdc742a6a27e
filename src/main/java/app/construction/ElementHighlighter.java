/*
 * Adds nothing to AbstractTextRow and passes the element and port straight to it.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

public class ElementHighlighter extends AbstractTextRow {

    public ElementHighlighter(PGElement el, ViewPort cv) {
        super(el, cv);
    }

}
