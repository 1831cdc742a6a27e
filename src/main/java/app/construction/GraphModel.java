/*
 * Keeps a graph over wrapped construction objects: a vertex list plus separate lists of undirected
 * and directed edges, each joining two ElementWrapper vertices and carrying an object.
 * findOrAddVertex is the only method here that adds vertices, and it hands back one shared wrapper
 * per equal vertex for use as edge ends. Removal by PGElement drops the affected edges and then
 * the vertices wrapping it. When the owning tool reports finished, getVertices shuffles the vertex
 * order and getIncidentEdges sorts its result.
 */
package app.construction;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;

import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

public class GraphModel {
	private static final Logger log = Logger.getLogger("de.telnetec.api.Graph");

	public VertexList getVertices() {
		// The stored vector is shuffled in place, so indices used by getVertex and randomVertex
		// follow the new order as well.
		if (owner.isFinished())
			shuffle(vertices);
		return new VertexList(vertices);
	}

	/** shuffles the positions of the elements in the vector */
	public static void shuffle(Vector vector) {
		int sz = vector.size();

		for (int i = 0; i < sz; i++) {
			// Fisher–Yates step: k is drawn from i to sz-1, so with sz 3 and i 1, k is 1 or 2; an
			// empty vector runs no iterations.
			int k = i + random.nextInt(sz - i);

			Object tmp = vector.get(k);

			vector.set(k, vector.get(i));
			vector.set(i, tmp);
		}
	}

	/**
	 * indexOf compares with ElementWrapper.equals. An equal holder already present is returned
	 * instead of the new one, so callers share one instance per vertex.
	 */
	public ElementWrapper findOrAddVertex(CindyObject v) {
		ElementWrapper ah = new ElementWrapper(v);
		int n = vertices.indexOf(ah);

		if (n != -1) {
			return (ElementWrapper) vertices.get(n);
		}
		vertices.add(ah);
		return ah;
	}

	public void addUndirectedEdge(ElementWrapper s, ElementWrapper e, CindyObject obj) {
		undirectedEdges.add(new GraphEdge(s, e, obj));
	}

	public void addDirectedEdge(ElementWrapper s, ElementWrapper e, CindyObject obj) {
		directedEdges.add(new DirectedEdge(s, e, obj));
	}

	public ElementList3 getAllEdges() {
		ElementList3 all = new ElementList3();

		// Directed edges come first in the result, then undirected ones.
		for (GraphEdge le : (Vector<GraphEdge>) directedEdges) {
			all.add(le);
		}
		for (GraphEdge le2 : (Vector<GraphEdge>) undirectedEdges) {
			all.add(le2);
		}
		return all;
	}

	public ElementWrapper randomVertex() {
		// Returns null for an empty graph, because nextInt(0) would throw.
		if (vertices.size() == 0)
			return null;
		int r = random.nextInt(vertices.size());

		ElementWrapper pe = (ElementWrapper) vertices.get(r);
		return pe;
	}

	public ElementList3 getIncidentEdges(ElementWrapper pe) {
		ElementList3 edges = new ElementList3();

		for (GraphEdge le : (Vector<GraphEdge>) undirectedEdges) {
			// Undirected edges match at either end; directed edges only when pe is vertex A, so
			// incoming directed edges are left out.
			if (le.getVertexA().equals(pe) || le.getVertexB().equals(pe)) {
				edges.add(le);
			}
		}
		for (GraphEdge le2 : (Vector<GraphEdge>) directedEdges) {
			if (le2.getVertexA().equals(pe))
				edges.add(le2);
		}
		if (owner.isFinished()) {
			edges.sort();
		}
		return edges;
	}

	public GraphModel(GraphAlgorithmTool owner) {
		this.owner = owner;
		vertices = new Vector();
		undirectedEdges = new Vector();
		directedEdges = new Vector();
	}

	public boolean isEmpty() {
		return vertices.isEmpty() && undirectedEdges.isEmpty() && directedEdges.isEmpty();
	}

	private static Random random = new Random();
	private Vector vertices;
	private Vector undirectedEdges;
	private Vector directedEdges;

	public int vertexCount() {
		return vertices.size();
	}

	public ElementWrapper getVertex(int g) {
		return (ElementWrapper) vertices.get(g);
	}

	/**
	 * removes all edges that are attached to the given element.
	 */
	public void removeEdgesOf(PGElement element) {
		// The iterator's remove lets edges be dropped during the loop without a
		// ConcurrentModificationException.
		Iterator dires = directedEdges.iterator();

		while (dires.hasNext()) {

			DirectedEdge de = (DirectedEdge) dires.next();
			if (de.matchesElement(element)) {
				log.debug("removing dir edge " + de);
				dires.remove();
			}
		}
		Iterator undires = undirectedEdges.iterator();

		while (undires.hasNext()) {

			GraphEdge se = (GraphEdge) undires.next();
			if (se.matchesElement(element)) {
				log.debug("removing undir edge " + se);
				undires.remove();
			}
		}
	}

	/**
	 * remove the given element from the graph. Also remove all associated edges
	 */
	public void removeVertex(PGElement element) {
		// Edges go before vertices, and every wrapper wrapping the element is removed, not only
		// the first.
		Iterator dires = directedEdges.iterator();

		while (dires.hasNext()) {

			DirectedEdge de = (DirectedEdge) dires.next();
			if (de.getVertexA().wraps(element) || de.getVertexB().wraps(element)) {
				log.debug("remove v, removing dir edge " + de);
				dires.remove();
			}
		}
		Iterator undires = undirectedEdges.iterator();

		while (undires.hasNext()) {

			GraphEdge se = (GraphEdge) undires.next();
			if (se.getVertexA().wraps(element) || se.getVertexB().wraps(element)) {
				log.debug("remove v, removing undir edge  " + se);
				undires.remove();
			}
		}
		Iterator verti = vertices.iterator();

		while (verti.hasNext()) {

			ElementWrapper eps = (ElementWrapper) verti.next();
			if (eps.wraps(element)) {
				log.debug("remove v, removing " + eps);
				verti.remove();
			}
		}
	}

    public ElementWrapper findVertex(PGElement de) {
        Iterator dires = vertices.iterator();

        while (dires.hasNext()) {
            ElementWrapper vp = (ElementWrapper) dires.next();
            if (vp.wraps(de))
                return vp;
        }
        return null;
    }

    public boolean hasEdge(ElementWrapper u, ElementWrapper v) {
        Iterator dires = directedEdges.iterator();

        while (dires.hasNext()) {
            DirectedEdge de = (DirectedEdge) dires.next();
            // Directed edges match only from u to v; undirected ones match in either order.
            if (de.getVertexA().equals(u) && de.getVertexB().equals(v)) {
                log.debug("found directedEdge = " + de);
                return true;
            }
        }
        Iterator es = undirectedEdges.iterator();

        while (es.hasNext()) {
            GraphEdge ee = (GraphEdge) es.next();
            if ((ee.getVertexA().equals(u) && ee.getVertexB().equals(v))
                    || (ee.getVertexB().equals(u) && ee.getVertexA().equals(v))) {
                log.debug("found edge = " + ee);
                return true;
            }
        }
        return false;
    }
	public GraphEdge findEdge(ElementWrapper u, ElementWrapper v) {
		// Only u's incident edges are searched, so a directed edge from v to u is not found.
		Iterator dires = getIncidentEdges(u).iterator();
		while (dires.hasNext()) {
			GraphEdge es = (GraphEdge) dires.next();
			if (es.getOpposite(u).equals(v))
				return es;
		}

		return null;
	}

	public GraphAlgorithmTool owner;
}
