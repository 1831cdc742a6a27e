package de.telnetec.api.examples;

import app.construction.IllegalValueException;
import app.construction.AttributeReader;
import app.construction.Logger;
import app.construction.AttributeInfo;
import app.construction.Attribute2;
import app.construction.VertexList;
import app.construction.Overlay2;
import app.construction.ValueNode;
import app.construction.ElementWrapper;
import app.construction.GraphEdge;
import app.construction.GraphModel;
import app.construction.UnsupportedAttributeException;
import app.construction.Value;
import app.construction.ElementList3;
import app.construction.GraphAlgorithmTool;

import de.telnetec.api.EdgeStack;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

/**
 * Eulertour
 */
public class EulerTour extends GraphAlgorithmTool {
	/**
	 * shows every step (yes/no)
	 */
	private boolean     showSteps = false;

	/**
	 * Sets flag 5 on top of the inherited edge style; resetEdgeStyle clears the same flag, so the
	 * two must stay paired.
	 */
	public void styleEdge(PGElement ge) {
		super.styleEdge(ge);
    	ge.appearance.setFlag(5);
	}
	
	private static final Logger log = Logger.getLogger("de.telnetec.api.examples.EulerTour");
	/**
	 * contains the subgraph
	 */
	private GraphModel subgraph;
	/**
	 * stack of visited edges
	 */
	private EdgeStack   stack;

	private static final Color searchColor  = Color.blue;
	private static final Color visitColor   = Color.green;
	private static final Color edgeColor    = Color.green.darker();
	public  static final Color tourColor    = Color.red;
	private static final Color doneColor    = Color.black;
	private static final Color errorColor   = Color.red;
	private static final Color specialColor = edgeColor;


	public Color getDefaultColor() { return edgeColor; }
	public Color getSpecialColor() { return specialColor; }
	public Color getStartColor() { return tourColor; }
	
	/**
	 * get the properties supported by this algorithm. 
	 * The default implementation
	 * return the overall list of construction property definitions.
	 * Add you new property definition to this list, so they will
	 * be saved properly.
	 * @see #getSubAlgorithms
	 */
 	public Vector getAttributes() { return properties; }

	/**
	 * maps the construction properties to strings
	 */
	public Object read(Attribute2 a, AttributeReader r)
	throws UnsupportedAttributeException {
		switch (a.getId()) {
		// Id 58 is the last constructor argument of tourProperty. Saving and loading must handle
		// the same id.
		case 58: return PGElement.toBoolean(showSteps);
		default: return super.read(a,r);
		}
	}
	public void save(Attribute2 a, Value v)
	throws IllegalValueException, UnsupportedAttributeException {
		switch (a.getId()) {
		case 58: showSteps = v.asBoolean(); break;
		default: super.save(a,v);
		}
	}

	public AttributeInfo[] getChildren() { return propertyList; }

	/**
	 * stack is created in getExtraObjects, so that method must have run before init clears it.
	 */
	public void init() {
		subgraph   = getAlgorithmView();

		// alles zurücksetzen
		stack.clearStack();
		refreshView();
		
		// alle Kanten einfärben
		Iterator edges = subgraph.getAllEdges().iterator();
		while (edges.hasNext())
			((GraphEdge)edges.next()).setColor(getSpecialColor());

		VertexList nodes = subgraph.getVertices();
		while (nodes.hasNext()) {
			ElementWrapper node = nodes.nextVertex();
			// Start vertices go to layer 7 and all others to layer 5.
			if (node.isStart()) node.setLayer(7);
			else                node.setLayer(5);
		}
	}

	public Overlay2[] getExtraObjects() {
		if (stack == null) stack = new EdgeStack();
		return new Overlay2[] { stack };
	}

	/** construction property to store the step flag if show steps has been activated. */
	public static final Attribute2 tourProperty = new ValueNode(7,0,10,58);
	static private final AttributeInfo[] propertyList = new AttributeInfo[0];
	/**
	 * Properties, the default implementations supports
	 */
	public static Vector properties;
	
	static {
		properties = new Vector();
		properties.addAll(registry);
		properties.add(tourProperty);
	}
	
	/**
	 * Findung eines Euler-Kreises mit Stack-Implementation
	 */
	public void runAlgorithm() {
		// Hierholzer-style search. Walk a trail from the start, then unwind the stack and branch
		// off wherever unwalked edges remain.
		subgraph = getAlgorithmView();

		{
			// Alle Kanten zurücksetzen
			Iterator it = subgraph.getAllEdges().iterator();
			// Every edge must carry "nv" before any walk, because findUnvisitedEdge compares this
			// attribute.
			while (it.hasNext()) {
				GraphEdge edge = (GraphEdge)it.next();
				edge.setAttribute("visited", "nv");
				edge.setColor(edgeColor);
			}
		}

		// pathological case
		if (subgraph.isEmpty()) return;

		// set a startpoint if not given
		if (findStartNode(subgraph) == null)
			setStartFromNode(subgraph.randomVertex());

		// ersten Weg vom Startknoten ablaufen
		walkTrail(findStartNode(subgraph));

		// Tour finden
		GraphEdge edge;
		// current follows the tour backwards as edges are popped, one edge per pop.
		ElementWrapper current = findStartNode(subgraph), nxt;

		while (!stack.isStackEmpty()) {
			edge = stack.peekEdge();
			nxt  = null;
			try {
				// If the popped edge does not touch current, the edges cannot be joined into one
				// closed tour. The run is then marked in errorColor and stopped.
				nxt = edge.getOpposite(current);
			}
			catch (IllegalArgumentException e) {
				flash(edge,errorColor,600);
				edge.setColor(errorColor);
				current.setColor(errorColor);

				// überfällige Änderungen anzeigen, danach abbrechen
				updateUnlessInspecting();
				return;
			}

			// changing point
			edge.setColor(doneColor);
			current = nxt;

			// überfällige Änderungen anzeigen
			updateUnlessInspecting();

			// Überprüfen, ob am gefundenen Node noch nicht-besuchte Kanten liegen
			if (findUnvisitedEdge(current) != null) {
				// An unwalked edge here starts a new sub-trail. Its edges go on the stack above
				// the rest, so they are spliced into the tour at this vertex.
				flash(current,searchColor,300);
				walkTrail(current);
			}
		}

		updateUnlessInspecting();
	}

	/**
	 * walking, as long as a not-visited edge is in the area of a node;
	 * every walked edge is pushed on the stack and marked in the "visited"-attribute
	 */
	private void walkTrail(ElementWrapper node) {
		// Each step marks its edge "v" before looking for the next one, so no edge is pushed
		// twice. The walk ends at a vertex with no "nv" edge left.
		ElementWrapper nxt;
		GraphEdge edge;

		edge = findUnvisitedEdge(node);

		while (edge != null) {
			stack.push(edge);
			nxt  = edge.getOpposite(node);
			node = nxt;
			
			// mark
			edge.setAttribute("visited","v");
			edge.setColor(visitColor);

			if (showSteps) updateUnlessInspecting();

			edge = findUnvisitedEdge(node);
		}
	}

	/**
	 * finds the edge at the node, which hasn't been walked till now
	 */
	private GraphEdge findUnvisitedEdge(ElementWrapper node) {
		// Returns the first incident edge still marked "nv", or null if every incident edge has
		// been walked.
		ElementList3 edges = subgraph.getIncidentEdges(node);

		GraphEdge edge = null;
		Iterator it = edges.iterator();
		while (it.hasNext()) {
			edge = (GraphEdge)it.next();
			if (edge.getAttribute("visited").equals("nv"))
				return edge;
		}
		// all edges of the node have been walked throw
		return null;
	}

	

    public boolean allowsEdges()	    { return true; }
    public boolean allowsDirectedEdges()    { return false; }
    public int getStartMode()               { return 1; }

	public void resetEdgeStyle(PGElement ge) {
		super.resetEdgeStyle(ge);
		ge.appearance.clearFlag(5);
	}
}
