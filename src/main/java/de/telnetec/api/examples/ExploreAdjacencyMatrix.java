/*
 * Attaches an adjacency-matrix overlay to the graph view and runs no algorithm steps.
 * getExtraObjects creates the matrix on its first call, and init then hands it the current graph
 * and reapplies the visibility and directed flags. read and save expose those two flags as
 * construction properties with ids 64 and 99. The directed flag fixed in the constructor also
 * decides whether undirected or directed edges may be drawn.
 */
package de.telnetec.api.examples;

import app.construction.IllegalValueException;
import app.construction.AttributeReader;
import app.construction.AttributeInfo;
import app.construction.Attribute2;
import app.construction.Overlay2;
import app.construction.ValueNode;
import app.construction.UnsupportedAttributeException;
import app.construction.Value;
import app.construction.GraphAlgorithmTool;

import de.telnetec.api.AdjacencyMatrix;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.util.Vector;

/**
 * Demonstrating adjacency matrix.
 */
public class ExploreAdjacencyMatrix
	extends GraphAlgorithmTool {
	/**
	 * Created lazily in getExtraObjects; init, read and save all dereference it, so they rely on
	 * that call having happened first.
	 */
	private AdjacencyMatrix matrix;
    /** construction properties supported by this algorithm */
	public static final Attribute2 matrixProperty = new ValueNode(7,0,12,64);
	public static final Attribute2 directedProperty =
		new ValueNode(7,0,12,99);
	public static Vector properties;
	public static Vector allProperties;
    /** algorithm sub-actions */
	static private final AttributeInfo[] actions = new AttributeInfo[0];
	static {
		properties = new Vector();
		properties.addAll(registry);
		properties.add(matrixProperty);
		// allProperties adds the directed property on top of properties, while getAttributes
		// returns only properties.
		allProperties = new Vector();
		allProperties.addAll(properties);
		allProperties.add(directedProperty);
	}
	
  	public Vector getAttributes() { return properties; }
	/** 
	 * Overloaded to allow saving of construction properties.
	 */
	public Object read(Attribute2 a, AttributeReader r)
		throws UnsupportedAttributeException {
			switch (a.getId()) {
				case 64: return PGElement.toBoolean(matrix.isVisible());
				case 99: return PGElement.toBoolean(directed);
				default: return super.read(a,r);	
			}
		}
	/** 
	 * Overloaded to allow loading of construction properties.
	 */
	public void save(Attribute2 a, Value v)
			throws IllegalValueException, UnsupportedAttributeException {
			switch (a.getId()) {
				case 64: matrix.setVisible(v.asBoolean());break;
				case 99: 
					directed = v.asBoolean();
					// The matrix is given the new flag together with the field, so the matrix
					// layout and allowsEdges/allowsDirectedEdges stay in agreement.
					matrix.setDirected(directed);
					break;
				default: super.save(a,v);
			}
		}
	public AttributeInfo[] getChildren() { return actions; }

	private boolean directed;
	
	public ExploreAdjacencyMatrix() { this(false); }

	public ExploreAdjacencyMatrix(boolean directed) { this.directed = directed; }
	
	/**
	 * Exactly one edge kind is allowed: undirected edges when directed is false, directed edges
	 * otherwise.
	 */
	public boolean allowsEdges() { return !directed; }
	public boolean allowsDirectedEdges() { return directed; }
    public int getStartMode() { return 0; }
	
	public Color getDefaultColor() { return Color.green; }
	public Color getSpecialColor() { return Color.blue; }

	/** 
	 * No algorithm steps to run.
	 */
	public void runAlgorithm() {}	
	
	public void init() { 
		// Visibility defaults to shown when no matrix exists yet; otherwise the current setting
		// survives re-initialisation.
		boolean v = true;
		if (matrix!=null) v = matrix.isVisible();
		
		matrix.setGraph(graph);
		matrix.setVisible(v);
		matrix.setDirected(directed);
	}
	
	/** 
	 * Overloaded to provide access to the adjacency matrix sub-view. 
	 */
	public Overlay2[] getExtraObjects() {
		if (matrix==null) matrix = new AdjacencyMatrix(graph,kernel);
		return new Overlay2[]{matrix};
	}
}
