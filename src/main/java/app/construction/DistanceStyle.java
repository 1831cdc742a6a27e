package app.construction;

import de.telnetec.geometry.PGElement;

import java.util.Iterator;

public abstract class DistanceStyle extends GraphAlgorithmTool {

	public int getStartMode() {
		return 1;
	}

	/**
	 * Set the distance attribute of a node.
	 */
	public static void setDistance(ElementWrapper v, int dist) {
		v.setUserAttribute("dist", "" + dist);
	}

	/**
	 * Get the distance attribute of a node.
	 */
	public static int getDistance(ElementWrapper v) {
		// Throws NumberFormatException when the attribute is missing or not a number. Vertices
		// from makeVertex always start with the default value.
		return Integer.parseInt(v.getUserAttribute("dist"));
	}

	// 1073741823 marks an unreached node; the label shows it as infinity
	public String defaultAttributeValue(String name) {
		if (name.equals("dist"))
			return "1073741823";
		return super.defaultAttributeValue(name);
	}

	public String getLabel(PGElement e) {
		String label = e.getDisplayName();
		// Builds script text, not a value. For element A the result reads A.label+"
		// ("+if(attribute(A,"dist")=="1073741823","∞",attribute(A,"dist"))+")", so an unreached
		// node shows ∞ instead of the number.
		String dist = "attribute(" + label + ",\"" + "dist" + "\")";
		String inf = "if(" + dist + "==\""
				+ defaultAttributeValue("dist") + "\",\"" + '\u221E' + "\","
				+ dist + ")";
		return label + ".label+\" (\"+" + inf + "+\")\"";
	}

	public PGElement makeVertex(PGElement e) {
		PGElement result = super.makeVertex(e);
		result.setUserAttribute("dist", defaultAttributeValue("dist"));
		return result;
	}

	/**
	 * Mark all distances in this Graph as invalid/nonexistent and if a start
	 * node is defined, set its distance to 0.
	 */
	public void applyDistances() {
		for (Iterator i = graph.getVertices(); i.hasNext();) {
			setDistance((ElementWrapper) i.next(), 1073741823);
		}
		// All nodes are reset first and then the start node is set to 0. Swapping the two steps
		// would overwrite the 0.
		if (findStartNode(graph) != null)
			setDistance(findStartNode(graph), 0);
	}


}
