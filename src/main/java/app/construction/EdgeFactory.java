package app.construction;

import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;

import java.awt.Color;

/**
 * Makes the segment of a new graph edge between two vertices of the document, in the given
 * colour. Tagging it as an edge is left to the graph algorithm (makeEdge, makeDirectedEdge).
 */
public class EdgeFactory {

    public static PGElement create(PGElement from, PGElement to, Color color, Document doc) {
        PGElement e = doc.construct(new Segment(), new PGElement[] { from, to }, true);
        e.appearance.setAWTColor(color);
        return e;
    }
}
