/*
 * Computes a maximum flow from the start vertex to the finish vertex by repeatedly finding
 * augmenting paths. Each edge keeps integer "cap" and "flow" attributes stored as strings. init
 * zeroes every flow and creates the log. runAlgorithm then picks any missing endpoint at random
 * and calls findAugmentingPath for a depth-first path through edges with spare residual capacity.
 * It shifts that path's flows by the minimum from findBottleneck and repeats until no path
 * remains. augmentingPath, visited and backwardEdges are shared between these calls and cleared
 * after each round.
 */
package de.telnetec.api.examples;

import app.construction.DirectedEdge;
import app.construction.ElementList3;
import app.construction.ElementWrapper;
import app.construction.TextElementUpdater;
import app.construction.GraphEdge;
import app.construction.GraphAlgorithmTool;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Ford-Fulkerson algorithm for max-flow determination.
 */
public class FordFulkerson
	extends GraphAlgorithmTool {

	private static final String[] attributeNames = { "cap", "flow" };
	public static int getCapacity(GraphEdge e) {
		// Throws NumberFormatException when the attribute is not an integer string.
		return Integer.parseInt(e.getAttribute("cap"));
	}
	public static void setFlow(GraphEdge e,int f) {
		e.setAttribute("flow",""+f);
	}
	public static int getFlow(GraphEdge e) {
		return Integer.parseInt(e.getAttribute("flow"));
	}
	public String[] getAttributeNames() {
		return attributeNames;
	}

	/** Overwritten to provide default capacity and flow values. */
	public String defaultAttributeValue(String s) {
		if (s.equals("cap")) return "3";
		if (s.equals("flow")) return "0";
		return super.defaultAttributeValue(s);
	}
	/** Overwritten to provide an expression showing flow and capacity values. */
	public String attributeExpression(PGElement element, String attributeName) {
		if (attributeName.equals("cap")) {
			// For an element displayed as e1 this builds
			// attribute(e1,"flow")+"/"+attribute(e1,"cap"), so the capacity label reads as
			// flow/capacity, such as 1/3.
			String res = "attribute("+element.getDisplayName()+",\"flow\")";
			res = res+"+\"/\"+";
			res = res+"attribute("+element.getDisplayName()+",\"cap\")";
			return res;
		}
		return null;
	}
	public boolean allowsEdges()			{ return false; }
    public boolean allowsDirectedEdges()	{ return true; }
    public int getStartMode()				{ return 2; }

	public Color getDefaultColor() { return Color.gray; }
	public Color getSpecialColor() { return Color.gray; }
	
	private static final Color pathColor    = Color.red;
	private static final Color flowColor    = new Color(50,50,200);
	private LinkedList augmentingPath = new LinkedList();
	private HashSet visited = new HashSet();
	private HashSet flowEdges = new HashSet();
	/** Edges of augmentingPath taken from vertex B to A, against their flow. */
	private HashSet backwardEdges = new HashSet();
	private TextElementUpdater log;


	public void runAlgorithm() {
		// startnode = randomnode(If not given)
		if (findStartNode(graph) == null)
			setStartFromNode(graph.randomVertex());

		// finishnode = randomnode (If not given and there is another vertex)
		if (findFinishNode(graph) == null && graph.vertexCount() > 1) {
			ElementWrapper start = findStartNode(graph);
			ElementWrapper finish = graph.randomVertex();
			// Draws again until the finish differs from the start; the vertexCount check above
			// ensures a second vertex exists, so the loop can end.
			while (finish.equals(start))
				finish = graph.randomVertex();
			setFinishFromNode(finish);
		}

		augmentingPath.clear();
		visited.clear();
		while (findAugmentingPath(findStartNode(graph), findFinishNode(graph))) {
			Iterator it;
			for (it = augmentingPath.iterator(); it.hasNext(); ) {
				GraphEdge e = (GraphEdge)	it.next();
				e.setColor(pathColor);
			}
			int pathFlow = findBottleneck();
			log.setText("F-zunehmender Weg mit Fluss "+pathFlow);
			updateUnlessInspecting();
			for (it = augmentingPath.iterator(); it.hasNext(); ) {
				GraphEdge e = (GraphEdge) it.next();
				// Backward edges lose the path flow and forward edges gain it. An edge whose flow
				// drops to zero leaves flowEdges, so only edges carrying flow are painted
				// flowColor at the end.
				setFlow(e,backwardEdges.contains(e) ? getFlow(e) - pathFlow : getFlow(e) + pathFlow);
				flowEdges.add(e);
				if (getFlow(e) == 0) flowEdges.remove(e);
			}
			log.setText("F-zunehmenden Weg hinzugefügt");
			updateUnlessInspecting();
			for (it = augmentingPath.iterator(); it.hasNext(); ) {
				GraphEdge e = (GraphEdge) it.next();
				e.setColor(getSpecialColor());
			}
			log.setText("Suche f-zunehmenden Weg");
			updateUnlessInspecting();
			augmentingPath.clear();
			visited.clear();
		}
		for (Iterator it = flowEdges.iterator(); it.hasNext(); ) {
			GraphEdge e = (GraphEdge) it.next();
			e.setColor(flowColor);
		}
		int res = 0;
		// Totals the flow over every edge incident to the start vertex, whatever its direction.
		Iterator it = graph.getIncidentEdges(findStartNode(graph)).iterator();
		while (it.hasNext()) {
			GraphEdge e = (GraphEdge) it.next();
			res += getFlow(e);
		}
		log.setText("Maximaler Fluss gefunden: "+res);
	}
	private int findBottleneck() {
		int flow = Integer.MAX_VALUE;
		Iterator it = augmentingPath.iterator();
		while (it.hasNext()) {
			GraphEdge e = (GraphEdge) it.next();
			// Example: a forward edge with cap 3 and flow 1 offers 2, and a backward edge with
			// flow 1 offers 1, so the bottleneck is 1. On an empty path Integer.MAX_VALUE is
			// returned.
			flow = Math.min(flow,backwardEdges.contains(e) ? getFlow(e) : getResidualCapacity(e));
		}
		return flow;
	}
	private boolean findAugmentingPath(ElementWrapper v,ElementWrapper f) {
		// Reaching f ends the search; the path is then built on the way back by addFirst, so it
		// runs in order from the start vertex to f.
		if (v.equals(f)) return true;
		// the edges at either end of v, shuffled as getIncidentEdges shuffles them
		ElementList3 edges = graph.getAllEdges();
		if (isFinished()) edges.sort();
		Iterator it = edges.iterator();
		while (it.hasNext()) {
			GraphEdge e = (GraphEdge) it.next();
			if (!e.getVertexA().equals(v) && !e.getVertexB().equals(v)) continue;
			// a directed edge ending at v is walked back, its residual capacity its flow
			boolean back = e instanceof DirectedEdge && e.getVertexB().equals(v);
			if ((back ? getFlow(e) : getResidualCapacity(e)) == 0) continue;
			ElementWrapper w = e.getOpposite(v);
			if (visited.contains(w)) continue;
			// v is marked only while a branch through it is being explored, and it is unmarked
			// again when that branch fails, so another branch may pass through it later.
			visited.add(v);
			if (findAugmentingPath(w,f)) {
				augmentingPath.addFirst(e);
				// backwardEdges records the direction in which each path edge was last used, which
				// findBottleneck and the flow update read.
				if (back) backwardEdges.add(e); else backwardEdges.remove(e);
				return true;
			}
			visited.remove(v);
		}
		return false;
	}

	private int getResidualCapacity(GraphEdge e) {
		return getCapacity(e)-getFlow(e);
	}


	public void init() {
		// Every flow restarts at zero, so each run begins from the empty flow whatever earlier
		// runs left in the attributes.
		for (Iterator it = graph.getAllEdges().iterator(); it.hasNext(); ) {
			GraphEdge e = (GraphEdge)it.next();
			setFlow(e,0);
		}
		resetColors(graph);
		flowEdges.clear();
		log = createLog();
		log.setText("Suche f-zunehmenden Weg");
	}

	/** 
	 * Overloaded to set the color of the start vertex.
	 */
	public Color getStartColor() { return Color.green; }
	/** 
	 * Overloaded to set the color of the finish vertex.
	 */
	public Color getFinishColor(){ return Color.red; }
	/** 
	 * Overloaded (to provide buttons to change capacity for selected edges).
	 */
	public String getExtraActions() {
		return ";api.actions.IncreaseCapacity(1);api.actions.IncreaseCapacity(-1)";
	}
}
