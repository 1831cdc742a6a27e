package app.construction;

import de.telnetec.algorithms.Join;
import de.telnetec.geometry.PGElement;

/**
 * Makes the line of a new graph edge through two vertices of the document (ElementWrapper.makeLine),
 * as EdgeFactory makes the segment of one.
 */
public class LineFactory {

    /**
     * The line through from and to, added to the document and shown; renderer is the painter of
     * the port the edge is made in, which draws the new line with the next repaint.
     */
    public static PGElement create(PGElement from, PGElement to, Renderer renderer, Document doc) {
        return doc.construct(new Join(), new PGElement[] { from, to }, true);
    }
}
