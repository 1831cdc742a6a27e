/*
 * Grows a spanning tree by depth-first search from a random vertex, and colors are its only record
 * of what has been visited. init must run first, because it sets subgraph and resets all colors.
 * Every edge still in unvisitedColor is followed once. Tree edges become skipColor, and edges
 * reaching an already colored vertex become nonTreeColor.
 */
package de.telnetec.api.examples;

import app.construction.Logger;
import app.construction.ElementWrapper;
import app.construction.GraphEdge;
import app.construction.GraphModel;
import app.construction.ElementList3;
import app.construction.GraphAlgorithmTool;

import java.awt.Color;

public class SpanningTree
	extends GraphAlgorithmTool {
	private static final Logger log = Logger.getLogger("de.telnetec.api.examples.SpanningTree");
	public void init() {
		log.debug("init");
		subgraph = getAlgorithmView();
		resetColors(subgraph);
	}
	private GraphModel subgraph;
	private Color unvisitedColor = Color.gray;
	private Color treeColor      = Color.green;
	private Color treeEdgeColor  = Color.blue;
	private Color skipColor      = Color.black;
	private Color nonTreeColor   = Color.white;

	public void runAlgorithm() {
		ElementWrapper v = subgraph.randomVertex();
		log.debug("startvertex: "+v);
		v.setColor(treeColor);
		visitNeighbors(v);
	}

	private void visitNeighbors(ElementWrapper v) {
		log.debug("visitNeighbors of "+v);
	   	ElementList3 nextStep = subgraph.getIncidentEdges(v);

		for(int i=0;i < nextStep.size();i++) {
			GraphEdge nxt = nextStep.get(i);
			log.debug("nextStep: "+nxt);
			// Only edges still in unvisitedColor are followed, and visitEdge recolors its edge
			// before recursing, so each edge is walked once; the recursion depth can reach the
			// number of edges.
			if (nxt.getColor().equals(unvisitedColor))
				visitEdge(v,nxt);
		}			
	}
	
	private void visitEdge(ElementWrapper v,GraphEdge e) {
		log.debug("visit "+e+"from "+v);
		flash(e,treeEdgeColor,500);
		ElementWrapper v2;
		if (e.getVertexA().equals(v)) v2 = e.getVertexB();
		else v2 = e.getVertexA();
		// A vertex still in unvisitedColor joins the tree here, which makes e a tree edge;
		// otherwise e closes a cycle.
		if (v2.getColor().equals(unvisitedColor)) {
			e.setColor(skipColor);
			v2.setColor(treeColor);
		} else e.setColor(nonTreeColor);			
		updateUnlessInspecting();
		visitNeighbors(v2);		
	}
	
	public boolean allowsEdges() { return true; }
	public boolean allowsDirectedEdges() { return false; }
	public int getStartMode() { return 0; }
	
	public Color getDefaultColor() { return unvisitedColor; }
	public Color getSpecialColor() { return unvisitedColor; }

}
