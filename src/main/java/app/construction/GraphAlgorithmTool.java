/*
 * Turns construction elements into a graph model for a step-wise graph algorithm: points become
 * vertices marked with a "vertex" user attribute, and segments become undirected or directed edges
 * marked "edge", each with label texts for its attributes. makeEdge and makeDirectedEdge first
 * make sure both endpoints are vertices. makeVertex splits any edge the new vertex lies on into
 * two, and createSegment feeds those pieces back into makeEdge or makeDirectedEdge. Elements
 * created for an edge carry a "dep" attribute naming it, so removeDependentElements can take them
 * away with it. Subclasses choose edge kinds, start and finish marking, colors and weight, and the
 * toolbar string is assembled from those choices.
 */
package app.construction;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Segment;
import de.telnetec.algorithms.Text;
import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

public abstract class GraphAlgorithmTool extends AlgorithmTool implements AttributeInfo, ExportHandler {

	private static final Logger log = Logger.getLogger("de.telnetec.api.GraphAlgorithm");
	
	/**
	 * The vertex currently marked as start. setStartVertex restores the previous one before it
	 * marks a new one.
	 */
	private Point2 startVertex;
	private Point2 finishVertex;
	
	/**
	 * The user label the start vertex had before " (Start)" was appended. It is put back when
	 * another vertex becomes start.
	 */
	private String startKey;
	private String finishKey;
	
	/**
	 * Built once in the constructor. makeEdge pairs each name with attributeDistances by index, so
	 * only the first four names get labels.
	 */
	private String[] attributeNames;
	/**
	 * Offsets passed to DragTool2.attachElement for attribute labels, one per attribute index.
	 * Index 0 also places vertex labels.
	 */
	private int[] attributeDistances = new int[] { 5, -5, 10, -10 };

	private boolean finished = false;
	/**
	 * While true, updateUnlessInspecting skips the superclass update and updateIfInspecting runs
	 * it instead.
	 */
	public boolean inspecting = false;

	/**
	 * The model that the edit methods below update directly. createGraph replaces it with a fresh
	 * build from the construction.
	 */
	public GraphModel graph = new GraphModel(this);

	/**
	 * Static, so getAttributes returns this same vector for every tool.
	 */
	public static Vector registry = new Vector();
	public static ValueNode vertexAttribute = new ValueNode(7, 0, 1, 59);
	public static ValueNode edgeAttribute = new ValueNode(7, 0, 2, 62);
	public static OffsetShape countAttribute = new OffsetShape(7, 0, 5, 60, 0,
			2000);
	public static ValueNode directedAttribute = new ValueNode(7, 0, 10, 61);

	public static OffsetShape stepAttribute = new OffsetShape(7, 0, 20, 161, 1, 15);
	
	static {
		// The five descriptors are registered once, when the class loads.
		registry.add(vertexAttribute);

		registry.add(countAttribute);
		registry.add(directedAttribute);
		registry.add(edgeAttribute);

		registry.add(stepAttribute);
	}

	/**
	 * Copies getAttributeNames and appends "weight" when usesWeight is true. Both overrides run
	 * before a subclass's own field initialisers. For example, a subclass returning {"capacity"}
	 * and using weight ends with {"capacity", "weight"}.
	 */
	public GraphAlgorithmTool() {
		super();
		String[] a = getAttributeNames();
		Vector newAttribute = new Vector();
		if (usesWeight())
			newAttribute.add("weight");

		// Sized for both parts; two base names plus weight give a length of 3.
		attributeNames = new String[a.length + newAttribute.size()];
		for (int i = 0; i < a.length; i++)
			attributeNames[i] = a[i];
		int j = a.length;
		for (int i = 0; i < newAttribute.size(); i++)
			attributeNames[j++] = (String) newAttribute.elementAt(i);
	}

	private ListenerList listeners = new ListenerList();

	public void addChild(InspectorListener r) {
		listeners.removeListener(r);
	}

	public void removeChild(InspectorListener r) {
		listeners.addListener(r);
	}

	/**
	 * Adds the tool to d through the superclass, then adds each overlay from getExtraObjects.
	 * setDocument calls this.
	 */
	public void writeContents(Document d) {
		super.addToDocument(d);

		Overlay2[] a = getExtraObjects();
		for (int i = 0; i < a.length; i++)
			d.addOverlay(a[i]);
	}

	/**
	 * Does nothing before the tool has a kernel. Otherwise it removes each overlay from
	 * getExtraObjects. detach calls it after super.detach.
	 */
	public void deleteChildren() {
		if (this.kernel == null)
			return;
		Overlay2[] a = getExtraObjects();
		for (int i = 0; i < a.length; i++) {
			Overlay2 e = a[i];
			this.kernel.removeOverlay(e);
		}
	}

	/**
	 * Empty unless overridden, so writeContents and deleteChildren add and remove nothing.
	 */
	public Overlay2[] getExtraObjects() {
		return new Overlay2[0];
	}

	/**
	 * A null result means makeVertex attaches no label text to new vertices.
	 */
	public String getLabel(PGElement e) {
		return null;
	}

	public abstract boolean allowsEdges();

	public abstract boolean allowsDirectedEdges();

	/* 0: Nothing, 1: Start, 2: Start & Finish */
	public abstract int getStartMode();

	public abstract java.awt.Color getDefaultColor();

	public abstract java.awt.Color getSpecialColor();

	/**
	 * Throws unless overridden. setStartVertex, updateVertexColor and resetColors call it, so any
	 * subclass that marks a start vertex must override it.
	 */
	public java.awt.Color getStartColor() {
		throw new UnsupportedOperationException();
	}

	public java.awt.Color getFinishColor() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Unmarks and recolors the previous start vertex and restores its saved label. It then marks
	 * ee: "specialvertex" becomes "start", ee takes the start color, its user label is saved in
	 * startKey, and " (Start)" is appended to its display name. ee must not be null, since it is
	 * dereferenced.
	 */
	public void setStartVertex(Point2 ee) {
		if (startVertex != null) {
			startVertex.setUserAttribute("specialvertex", (String) null);
			startVertex.appearance.setAWTColor(getDefaultColor());
			startVertex.setUserLabel(startKey);
			startVertex.construction.retain();
		}
		startVertex = ee;
		startVertex.setUserAttribute("specialvertex", "start");
		startVertex.appearance.setAWTColor(getStartColor());
		startKey = startVertex.getUserLabel();
		startVertex.setUserLabel(startVertex.getDisplayName() + " (Start)");
		startVertex.construction.retain();
	}

	/**
	 * Same steps as setStartVertex, using the finish mark, finishKey and " (Finish)".
	 */
	public void setFinishVertex(Point2 ee) {
		if (finishVertex != null) {
			finishVertex.setUserAttribute("specialvertex", (String) null);
			finishVertex.appearance.setAWTColor(getDefaultColor());
			finishVertex.setUserLabel(finishKey);
			finishVertex.construction.retain();
		}
		finishVertex = ee;
		finishVertex.setUserAttribute("specialvertex", "finish");
		finishVertex.appearance.setAWTColor(getFinishColor());
		finishKey = finishVertex.getUserLabel();
		finishVertex.setUserLabel(finishVertex.getDisplayName() + " (Finish)");
		finishVertex.construction.retain();
	}

	/**
	 * The node's element must be a Point2, or the cast throws ClassCastException.
	 */
	public void setStartFromNode(ElementWrapper k) {
		setStartVertex((Point2) (k.getObject().getElement()));
	}

	public void setFinishFromNode(ElementWrapper k) {
		setFinishVertex((Point2) (k.getObject().getElement()));
	}

	/**
	 * A linear scan that returns the first vertex whose isStart is true, or null when there is
	 * none.
	 */
	public ElementWrapper findStartNode(GraphModel graph) {
		for (VertexList ie = graph.getVertices(); ie.hasNext();) {
			ElementWrapper v = ie.nextVertex();
			if (v.isStart())
				return v;
		}
		return null;
	}

	/**
	 * A linear scan that returns the first vertex whose isFinish is true, or null when there is
	 * none.
	 */
	public ElementWrapper findFinishNode(GraphModel graph) {
		for (VertexList ie = graph.getVertices(); ie.hasNext();) {
			ElementWrapper v = ie.nextVertex();
			if (v.isFinish())
				return v;
		}
		return null;
	}

	/**
	 * Every edge gets the special color, and every vertex gets the start, finish or default color
	 * by its mark. Start is tested first, so a vertex marked both way gets the start color.
	 */
	public void resetColors(GraphModel graph) {
		for (Iterator ei = graph.getAllEdges().iterator(); ei.hasNext();) {
			GraphEdge e = (GraphEdge) ei.next();
			e.setColor(getSpecialColor());
		}
		for (VertexList ie = graph.getVertices(); ie.hasNext();) {
			ElementWrapper node = ie.nextVertex();
			if (node.isStart())
				node.setColor(getStartColor());
			else if (node.isFinish())
				node.setColor(getFinishColor());
			else
				node.setColor(getDefaultColor());
		}
	}

	/**
	 * When true, the constructor adds a "weight" attribute and the toolbar gains IncreaseWeight(1)
	 * and IncreaseWeight(-1).
	 */
	public boolean usesWeight() {
		return false;
	}

	/*
	 * Converts a Point element into a Vertex (possibly splitting existing edges
	 * that the point lies on)
	 */
	public PGElement makeVertex(PGElement e) {
		// Incident elements that belong to a macro are dropped first. The remaining ones are
		// candidate lines to split.
		log.debug("makeVertex " + e);

		Vector pointInci = (Vector) e.inputList.clone(); // Important, since we
															// want to modify
															// it

		log.debug("pointInci = " + pointInci);
		for (Iterator i = pointInci.iterator(); i.hasNext();) {
			PGElement inci = (PGElement) i.next();
			if (inci.isInMacro()) {
				log.debug("removing " + inci);
				i.remove();
			}
		}

		// For each line, p starts at 3 and drops by one for each construction input missing from
		// the line's own inputList. The line qualifies when its inputList has at least p entries.
		// Example: a segment whose two inputs are both absent from its inputList gets p = 1, so
		// the point's incidence alone is enough.
		Vector differingInci = new Vector();
		for (int i = 0; i < pointInci.size(); i++) {
			int p = 3;
			PGElement line = (PGElement) pointInci.elementAt(i);

			PGElement s[] = line.construction.getInputs();
			for (int j = 0; j < s.length; j++) {
				PGElement body = s[j];
				if (!line.inputList.contains(body))
					p--;
			}

			log.debug("line.incidences = " + line.inputList);
			if (line.inputList.size() >= p)
				differingInci.add(line);
		}

		Point2 newVertex = (Point2) e;
		if (!differingInci.isEmpty()) { // split here
			// e is replaced by a free point at the same coordinates. Each qualifying line is then
			// removed from the kernel, along with its dependent labels and its graph edges, and
			// rebuilt as two segments that meet at the new vertex.
			newVertex = createFreeVertex(newVertex);

			for (int i = 0; i < differingInci.size(); i++) {
				PGElement line = (PGElement) differingInci.elementAt(i);

				kernel.removeElement(line);
				removeDependentElements(line.name);
				kernel.refresh(line);

				graph.removeEdgesOf(line);
				// splitEdge still reads the removed line's endpoints and edge mark, so the line
				// object is used after it leaves the kernel.
				splitEdge(line, newVertex);
			}
			graph.removeVertex(e);
		}
		// This mark is what ensureVertex and isVertex test for.
		newVertex.setUserAttribute("vertex", "v");
		updateVertexColor(newVertex);

		String label = getLabel(newVertex);
		if (label != null) {
			newVertex.appearance.setLabeled(false); // the text below shows its label
			// The label becomes a Calculation text placed at attributeDistances[0] from the
			// vertex.
			Calculation b = new Calculation();
			TextElement ab = (TextElement) kernel.construct(b,
					new PGElement[] { newVertex }, true);
			b.initFromText(label);
			DragTool2.attachElement(ab, newVertex, attributeDistances[0]);
			b.retain();
			b.recalculate();
		}

		newVertex.construction.retain();
		newVertex.construction.release();

		graph.findOrAddVertex(new CindyObject(kernel, newVertex));
		// Returns the new free point when e lay on an edge, otherwise e itself.
		return newVertex;
	}

	/**
	 * Collects every element whose "dep" user attribute equals elemName. Each one is then
	 * refreshed and dropped from the graph as an edge or a vertex. A null elemName matches
	 * nothing.
	 */
	public void removeDependentElements(String elemName) {
		Vector distances = new Vector();
		for (int i = 0; i < this.kernel.construction.elements.size(); i++) {
			PGElement p = (PGElement) this.kernel.construction.elements.elementAt(i);
			String dep = p.getUserAttribute("dep");
			if (dep != null && dep.equals(elemName)) {
				distances.add(p);
			}
		}

		for (int i = 0; i < distances.size(); i++) {
			PGElement line = (PGElement) distances.elementAt(i);
			this.kernel.refresh(line);

			if (isEdge(line))
				graph.removeEdgesOf(line);
			else if (isVertex(line))
				graph.removeVertex(line);
		}
	}

	/**
	 * Only the start vertex gets its own color here. Any other vertex, including the finish
	 * vertex, gets the default color.
	 */
	public void updateVertexColor(PGElement e) {
		if (e.appearance == null) // a point the edge modes have just placed, not styled yet
			e.applyStyle(kernel.defaults);
		if (e == startVertex)
			e.appearance.setAWTColor(getStartColor());
		else
			e.appearance.setAWTColor(getDefaultColor());
	}

	/**
	 * Endpoints are made vertices first, which may replace d with a new segment. The mark, style
	 * and labels go on the returned element, and the edge joins the graph vertices of its first
	 * two construction inputs.
	 */
	public void makeEdge(PGElement d) {
		PGElement e = ensureEndpointVertices(d);

		e.setUserAttribute("edge", "u");
		styleEdge(e);

		// Stops at the shorter array, so at most four attributes get labels.
		for (int i = 0; i < attributeNames.length
				&& i < attributeDistances.length; i++)
			setDependentAttribute(e, attributeDistances[i], attributeNames[i]);

		PGElement[] inputs = e.construction.getInputs();
		graph.addUndirectedEdge(graph.findVertex(inputs[0]),
				graph.findVertex(inputs[1]),
				new CindyObject(kernel, e));
	}

	/**
	 * Like makeEdge, but it marks the edge "d", adds an arrow head, and reads endpoints through
	 * getEndpoints, so a VectorArrow uses its first and third inputs.
	 */
	public void makeDirectedEdge(PGElement divi) {
		PGElement e = ensureEndpointVertices(divi);

		e.setUserAttribute("edge", "d");
		styleDirectedEdge(e);

		for (int i = 0; i < attributeNames.length
				&& i < attributeDistances.length; i++)
			setDependentAttribute(e, attributeDistances[i], attributeNames[i]);

		PGElement[] inputs = getEndpoints(e);
		graph.addDirectedEdge(graph.findVertex(inputs[0]),
				graph.findVertex(inputs[1]),
				new CindyObject(kernel, e));
	}

	/**
	 * Each endpoint that is not yet a vertex goes through ensureVertex, and c keeps only the
	 * replacements. If any endpoint changed, d is removed with its dependents and rebuilt between
	 * the new endpoints. Example: A is a vertex and B is a plain point, turned into B'; c = {null,
	 * B'} is filled to {A, B'}. Otherwise d is returned unchanged.
	 */
	private PGElement ensureEndpointVertices(PGElement d) {
		// Read from d's existing edge mark. createSegment builds a directed edge only if d already
		// carried "d".
		boolean directed = isDirectedEdge(d);

		PGElement s[] = getEndpoints(d);

		PGElement[] c = new PGElement[2];
		boolean differed = false;

		for (int i = 0; i < s.length; i++) {
			PGElement e = s[i];

			PGElement x = ensureVertex(e);
			if (x != e) {
				differed = true;
				c[i] = x;
			}
		}
		log.debug("differed = " + differed);

		if (differed) {
			String name = d.name;
			kernel.removeElement(d);
			kernel.refresh(d);
			removeDependentElements(name);
			for (int i = 0; i < c.length; i++)
				if (c[i] == null)
					c[i] = s[i];
			d = createSegment(c[0], c[1], directed);
		}

		return d;
	}

	/**
	 * An ArrowSegment's endpoints are its construction inputs. A VectorArrow's endpoints are its
	 * first and third inputs. Any other type throws IllegalArgumentException.
	 */
	public static PGElement[] getEndpoints(PGElement p) {
		PGElement[] r;
		if (p instanceof ArrowSegment)
			r = p.construction.getInputs();
		else if (p instanceof VectorArrow) {
			r = new PGElement[2];
			r[0] = p.construction.getInputs()[0];
			r[1] = p.construction.getInputs()[2];
		} else
			throw new IllegalArgumentException("unknown elem type");
		return r;
	}

	/**
	 * A point without the vertex mark loses its "dep" attribute, so removeDependentElements no
	 * longer removes it. It also leaves elementList before makeVertex. The result can differ from
	 * e when makeVertex replaces the point.
	 */
	private PGElement ensureVertex(PGElement e) {
		log.debug("Ensure Vertex on " + e.name);
		if (!"v".equals(e.getUserAttribute("vertex"))) {
			log.debug("nonvertex: " + e);
			e.setUserAttribute("dep", (String) null);
			elementList.remove(e);
			return makeVertex(e);
		} else
			return e;
	}

	/**
	 * Replaces line with two segments of the same kind, from its first endpoint to newVertex and
	 * from newVertex to its second endpoint. createSegment also makes each piece a graph edge with
	 * labels.
	 */
	private void splitEdge(PGElement line, Point2 newVertex) {
		log.debug("I want to split line " + line + " at " + newVertex);

		PGElement s[] = getEndpoints(line);

		boolean directedLine = isDirectedEdge(line);

		createSegment(s[0], newVertex, directedLine);
		createSegment(newVertex, s[1], directedLine);
	}

	private boolean isDirectedEdge(PGElement line) {
		return "d".equals(line.getUserAttribute("edge"));
	}

	private boolean isUndirectedEdge(PGElement line) {
		return "u".equals(line.getUserAttribute("edge"));
	}

	private boolean isVertex(PGElement line) {
		return "v".equals(line.getUserAttribute("vertex"));
	}

	private boolean isEdge(PGElement line) {
		return isDirectedEdge(line) || isUndirectedEdge(line);
	}

	/**
	 * Takes vertex out of the kernel, builds a free point at its coordinates, makes that point a
	 * vertex and returns it.
	 */
	private Point2 createFreeVertex(Point2 vertex) {
		kernel.removeElement(vertex);
		kernel.refresh(vertex);

		FreePoint fp = new FreePoint();
		fp.createElements();
		Point2 freeVertex = (Point2) fp.getOutput()[0];
		fp.setPosition(freeVertex, vertex.coordinates);
		fp.resetPosition();
		fp.refresh();
		fp.recompute();
		fp.onDetach();
		fp.getMinArgs();

		vertex = (Point2) kernel.queueTasks(freeVertex);
		makeVertex(vertex);
		return vertex;
	}

	/**
	 * Builds a segment from a to b and at once makes it a directed or undirected edge, which runs
	 * ensureEndpointVertices on a and b again.
	 */
	private ArrowSegment createSegment(PGElement a, PGElement b,
			boolean directedLine) {
		ArrowSegment newLine = (ArrowSegment) kernel.construct(
				new Segment(), new PGElement[] { a, b }, true);
		if (directedLine)
			makeDirectedEdge(newLine);
		else
			makeEdge(newLine);
		return newLine;
	}

	/**
	 * Static, so hidden midpoint names stay distinct across all tools; the first two weight labels
	 * are named hidden_weight0 and hidden_weight1.
	 */
	private static int labelCounter = 0;

	/**
	 * Stores the default value on e, then shows it as a Calculation text attached at the given
	 * distance from an anchor. The anchor is the element named by e's "attach" attribute, or else
	 * a new midpoint of e's endpoints on plane 0. defaultAttributeValue throws for any name other
	 * than "weight", and that exception is not caught here.
	 */
	private void setDependentAttribute(final PGElement e, final int distance,
			final String labelName) {
		e.setUserAttribute(labelName, defaultAttributeValue(labelName));
		String labelText = attributeExpression(e, labelName);
		if (labelText == null)
			return;

		Point2 point;
		String attach = e.getUserAttribute("attach");
		if (attach != null) {
			point = (Point2) kernel.construction.getElementByLabel(attach);
		} else {
			PGElement[] args = getEndpoints(e);
			Mid c = new Mid();
			point = (Point2) kernel.construct(c, args, true);
			point.appearance.setPlane(0);
			point.rename("hidden_" + labelName + (labelCounter++));
			c.retain();
			c.release();
		}
		// Even an anchor found through "attach" gets this link, so removeDependentElements(e.name)
		// also removes it from the graph.
		point.setUserAttribute("dep", e.name);

		Calculation b = new Calculation();
		TextElement t = (TextElement) kernel.construct(b,
				new PGElement[] { point }, true);
		b.initFromText(labelText);

		DragTool2.attachElement(t, point, distance);

		kernel.construction.addElement(t);

		t.setUserAttribute("dep", e.name);
		b.retain();
		b.recalculate();
	}

	/**
	 * For an edge displayed as a, this gives attribute(a,"weight"). A null result makes
	 * setDependentAttribute add no text.
	 */
	public String attributeExpression(PGElement e, final String attributeName) {
		return "attribute(" + e.getDisplayName() + ",\"" + attributeName + "\")";
	}
	
	/**
	 * The line width ends as edgeStyle, which is 2 unless save changes it.
	 */
	public void styleEdge(PGElement e) {
		if (e.appearance == null) // the edge modes' preview, not styled yet
			e.applyStyle(kernel.defaults);
		e.appearance.setAWTColor(getSpecialColor());
		e.appearance.setLineSize(1);
		e.appearance.setHidden(false);
		e.appearance.setLineSize(edgeStyle);
	}

	public void styleDirectedEdge(PGElement e) {
		styleEdge(e);
		e.getArrowHead().setType(1);
		e.getArrowHead().setMode(3);
		e.getArrowHead().setHeadLength(100);
		e.getArrowHead().setHeadWidth(5);
		e.construction.retain();
	}

	/**
	 * Only "weight" has a default, "1". Any other name throws IllegalArgumentException.
	 */
	public String defaultAttributeValue(String attributeName) {
		if (attributeName.equals("weight"))
			return "1";
		throw new IllegalArgumentException();
	}

	public String[] getAttributeNames() {
		return new String[0];
	}

	public Vector getAttributes() {
		return registry;
	}

	/**
	 * The real part of value, truncated to int, selects the attribute name; a value of 60.7
	 * selects name 60.
	 */
	public void setAttribute(Complex value, ElementItem enumerator) {
		AttributeLoader.applyAttribute(this,
				new ElementItem(AttributeNames.getName((int) value.re)),
				enumerator);
	}

	public void setAttribute(ElementItem key, ElementItem value) {
		AttributeLoader.applyAttribute(this, key, value);
	}

	/**
	 * Maps attribute ids to fields, and any other id throws UnsupportedAttributeException. read
	 * maps the same five ids back, so the two switches must stay in step.
	 */
	public void save(Attribute2 a, Value v)
			throws IllegalValueException, UnsupportedAttributeException {
		switch (a.getId()) {
		case 62:
			inspecting = v.asBoolean();
			break;
		case 60:
			countValue = v.asInt();
			break;
		case 59:
			showVertexLabels = v.asBoolean();
			break;
		case 61:
			finished = v.asBoolean();
			break;
			
		case 161:
			edgeStyle = v.asInt();
			break;
			
		default:
			throw new UnsupportedAttributeException(this, a, v);
		}
	}

	/**
	 * Booleans go out through PGElement.toBoolean and ints as Integer. Any other id throws
	 * UnsupportedAttributeException.
	 */
	public Object read(Attribute2 a, AttributeReader f)
			throws UnsupportedAttributeException {
		switch (a.getId()) {
		case 62:
			return PGElement.toBoolean(inspecting);
		case 60:
			return new Integer(countValue);
		case 59:
			return PGElement.toBoolean(showVertexLabels);
		case 61:
			return PGElement.toBoolean(finished);
			
		case 161:
			return new Integer(edgeStyle);

		default:
			throw new UnsupportedAttributeException(this, a, null);
		}
	}

	public void handleObject(final Object object) {
	}

	private static final AttributeInfo[] NO_CHILDREN = {};

	public AttributeInfo[] getChildren() {
		return NO_CHILDREN;
	}

	/**
	 * Rebuilds from the construction on every call and caches the result in algorithmView. graph
	 * itself is left unchanged.
	 */
	public GraphModel getAlgorithmView() {
		this.algorithmView = this.kernel.construction.buildGraph(this.kernel, this);
		return this.algorithmView;
	}

	public boolean isFinished() {
		return finished;
	}

	public void acceptVisitor(CindyWriter w) {
		w.write(null, this);
	}

	/**
	 * Joins action calls with ";". A sandboxed document drops CreateGraphAlgorithm and InspectGA.
	 * Start mode 1 adds MarkStartVertex, and mode 2 adds both marks. Example: sandboxed,
	 * undirected only, mode 1, no weight and no extras gives Move, CreateVertices,
	 * DeleteFromGraph, PenMode, CreateEdges, MarkStartVertex, Step and ResetGA, in that order.
	 */
	public String getToolbarActions() {
		StringBuffer rc = new StringBuffer();
		if(!Settings.isSandboxed())
			rc.append("actions.CreateGraphAlgorithm();null;");
		rc.append("modes.Move();api.actions.CreateVertices();api.actions.DeleteFromGraph()");
		rc.append(";strokes.PenMode()");
		if (allowsEdges())
			rc.append(";api.actions.CreateEdges(algorithms.Segment)");
		if (allowsDirectedEdges())
			rc.append(";api.actions.CreateDirectedEdges(algorithms.Segment)");
		if (isStartMode())
			rc.append(";api.actions.MarkStartVertex()");
		if (isFinishMode())
			rc.append(";api.actions.MarkFinishVertex()");
		if (usesWeight()) {
			rc.append(";api.actions.IncreaseWeight(1)");
			rc.append(";api.actions.IncreaseWeight(-1)");
		}

		rc.append(getExtraActions());

		rc.append(";api.actions.Step()");
		rc.append(";api.actions.ResetGA()");
		if(!Settings.isSandboxed() && !getAttributes().isEmpty())
			rc.append(";api.actions.InspectGA()");

		return rc.toString();
	}

	/**
	 * Inserted just before Step, so a non-empty override must begin with ";" to keep the
	 * separators.
	 */
	public String getExtraActions() {
		return "";
	}

	/**
	 * True only for mode 2.
	 */
	private boolean isFinishMode() {
		return getStartMode() == 2;
	}

	/**
	 * True for modes 1 and 2, so mode 2 marks both start and finish.
	 */
	private boolean isStartMode() {
		return getStartMode() == 1 || getStartMode() == 2;
	}

	public void refreshView() {
		kernel.notifySelection();
	}

	/**
	 * Final, so subclasses cannot bypass the inspecting check. updateIfInspecting is its mirror
	 * and calls the same superclass method.
	 */
	public final void updateUnlessInspecting() {
		if (!inspecting)
			super.updateUnlessInspecting();
	}

	public void updateIfInspecting() {
		if (inspecting)
			super.updateUnlessInspecting();
	}

	/**
	 * Looks up both elements' graph vertices, then asks graph for an edge between them.
	 */
	public boolean areConnected(PGElement v1, PGElement v2) {
		GraphModel graph = this.graph;
		return graph.hasEdge(graph.findVertex(v1), graph.findVertex(v2));
	}

	public boolean areNodesConnected(ElementWrapper n1, ElementWrapper n2) {
		return this.graph.hasEdge(n1, n2);
	}

	/**
	 * Replaces graph with a model rebuilt from the kernel's construction.
	 */
	public void createGraph() {
		this.graph = this.kernel.construction.buildGraph(this.kernel, this);
	}

	/**
	 * Removes everything linked to oldLabel, then removes e from the graph. When e is a directed
	 * ArrowSegment and an edge runs back from its head to its tail, that reverse edge is detached
	 * and rebuilt as a new directed segment with its attribute values copied.
	 */
	public void setLabelText(Kernel u, PGElement e,
			String oldLabel) {
		if (log.isDebugEnabled()) {
			log.debug("supposed to destroy " + e + ", oldlabel=" + oldLabel);
			dumpGraph();
		}
		removeDependentElements(oldLabel);
		if (isEdge(e)) {
			graph.removeEdgesOf(e);
			if (isDirectedEdge(e) && !(e instanceof VectorArrow)) {
				PGElement[] inputs = e.construction.getInputs();

				// src is the removed edge's second input and dest its first, so this looks for the
				// opposite arc.
				ElementWrapper src = graph.findVertex(inputs[1]);
				ElementWrapper dest = graph.findVertex(inputs[0]);

				log.debug("checking for backwards arc from " + src + " to "
						+ dest);

				if (graph.hasEdge(src, dest)) {
					GraphEdge reverse = graph.findEdge(src, dest);
					log.debug("found " + reverse + ", deleting");
					// remove the backwards edge
					reverse.detach(this.kernel);

					log.debug("joining " + inputs[1] + ", " + inputs[0]);
					ArrowSegment b = createSegment(inputs[1], inputs[0], true);
					// Runs after createSegment has set the defaults, so the rebuilt edge keeps
					// reverse's values, such as weight 3 rather than 1.
					for (int i = 0; i < attributeNames.length; i++) {
						String attr = attributeNames[i];
						b.setUserAttribute(attr, reverse.getAttribute(attr));
					}
				}
			}
		} else
			graph.removeVertex(e);

		if (log.isDebugEnabled())
			dumpGraph();
	}

	/**
	 * Logs all vertices and then all edges; it is only called when debug logging is on.
	 */
	private void dumpGraph() {
		StringBuffer sb = new StringBuffer();
		sb.append("Vertices: ");
		for (VertexList I = graph.getVertices(); I.hasNext();) {
			ElementWrapper node = I.nextVertex();
			sb.append(node.toString());
			sb.append(" ");
		}
		log.debug(sb.toString());

		sb = new StringBuffer();
		sb.append("Edges: ");
		for (Iterator i = graph.getAllEdges().iterator(); i.hasNext();) {
			GraphEdge e = (GraphEdge) i.next();
			sb.append(e.toString());
			sb.append(" ");
		}
		log.debug(sb.toString());
	}

	public void refreshLabels(Kernel u) {
	}

	public void removeLabel(Kernel u, PGElement object) {
	}

	/**
	 * The line width styleEdge gives edges. save and read handle it under id 161.
	 */
	private int edgeStyle = 2;

	/**
	 * Flashes the vertex, except while saved steps are taken again.
	 */
	public void flash(ElementWrapper v, Color c, int millis) {
		if (!isReplaying())
			v.flash(c, millis);
	}

	/**
	 * The same replay rule, applied to an edge.
	 */
	public void flash(GraphEdge e, Color c, int millis) {
		if (!isReplaying())
			e.flashColor(c, millis);
	}

	/**
	 * Draws an arrow from one vertex to another, for example the way back of a search. It is only
	 * for display: it does not belong to the graph and goes when the algorithm starts over.
	 */
	public void addArrow(ElementWrapper from, ElementWrapper to, Color c) {
		ArrowSegment a = from.makeSegment(kernel, to);
		a.appearance.setAWTColor(c);
		a.getArrowHead().setType(1);
		// one head, its tip short of the vertex "to", so that the vertex's dot doesn't hide it
		a.getArrowHead().setMode(1);
		a.getArrowHead().setHeadLength(85);
		a.getArrowHead().setHeadWidth(8);
		a.construction.retain();
		elementList.add(a);
	}

	/**
	 * A text in the construction that the algorithm writes its progress to, shown as written at
	 * the view's top-left corner. It goes when the algorithm starts over.
	 */
	public TextElementUpdater createLog() {
		Text c = new Text();
		TextElement t = (TextElement) kernel.construct(c, new PGElement[0], true);
		t.offset.setLocation(10, 10 + Fonts.ascent); // the baseline, below the view's top edge
		t.setDockingStrategy(DefaultDockTool.getInstance());
		elementList.add(t);
		return new TextElementUpdater(t);
	}

	public GraphModel getGraph() {
		return graph;
	}

	/**
	 * Undoes styleEdge on an element that is no longer an edge.
	 */
	public void resetEdgeStyle(PGElement e) {
		// Uses the default vertex color and width 1, not the kernel defaults.
		e.appearance.setAWTColor(getDefaultColor());
		e.appearance.setLineSize(1);
	}

	// ------------------ as the document and its graph actions use the tool ----------------------

	/**
	 * The tool becomes the document's tool: it is bound to d and its overlays are added.
	 */
	public void setDocument(Document d) {
		writeContents(d);
	}

	/**
	 * Besides ending the worker, the overlays leave the document.
	 */
	public void detach() {
		super.detach();
		deleteChildren();
	}

	/**
	 * Shows the tool's current state in the document.
	 */
	public void activate() {
		refreshView();
	}

	/**
	 * The functions of the tool's toolbar, as the document's parser reads them.
	 */
	public String getCode() {
		return getToolbarActions();
	}

	/**
	 * Same answer as areNodesConnected, which asks graph directly.
	 */
	public boolean hasEdge(ElementWrapper n1, ElementWrapper n2) {
		return areNodesConnected(n1, n2);
	}

	/**
	 * After the graph was changed from outside (the adjacency matrix): the algorithm starts over
	 * on the new graph.
	 */
	public void updateObjects() {
		refresh();
	}

	/** The new segment e becomes a directed edge. */
	public void refreshTextObjects(PGElement e) {
		makeDirectedEdge(e);
	}

	/** The new segment e becomes an undirected edge. */
	public void queueTasks(PGElement e) {
		makeEdge(e);
	}
}
