package app.construction;

import java.util.Iterator;
import java.util.Vector;

/**
 * Runs once over the vertices of a graph, in the order of the vector it was made from.
 */
public class VertexList implements Iterator {

    private Vector vertices;
    private int next = 0;

    public VertexList(Vector vertices) {
        this.vertices = vertices;
    }

    public boolean hasNext() {
        return next < vertices.size();
    }

    /**
     * Throws NoSuchElementException past the last vertex.
     */
    public ElementWrapper nextVertex() {
        if (!hasNext())
            throw new java.util.NoSuchElementException();
        return (ElementWrapper) vertices.elementAt(next++);
    }

    public Object next() {
        return nextVertex();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
