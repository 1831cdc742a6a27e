package app.construction;

import de.telnetec.api.CindyObject;

/**
 * An edge that runs from vertex A to vertex B: unlike GraphEdge, two directed edges are equal
 * only when they run the same way.
 */
public class DirectedEdge extends GraphEdge {

    public DirectedEdge(ElementWrapper from, ElementWrapper to, CindyObject o) {
        super(from, to, o);
    }

    public boolean equals(Object o) {
        if (o instanceof DirectedEdge) {
            DirectedEdge b = (DirectedEdge) o;
            return getVertexA().equals(b.getVertexA()) && getVertexB().equals(b.getVertexB());
        }
        return false;
    }

    public String toString() {
        return getVertexA().getLabel() + " -> " + getVertexB().getLabel();
    }
}
