/*
 * Wraps a drawn element as an undirected graph edge between two vertex wrappers, and hands color,
 * flashing, user attributes and arrow styling to the underlying object. Equality ignores the order
 * of the endpoints, while getOpposite matches vertices by identity. The weight is read from the
 * "weight" user attribute on each call.
 */
package app.construction;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Point;

public class GraphEdge
{
	private ElementWrapper vertexA, vertexB;
	private CindyObject cindyObject;

	/**
	 * Squared pixel distance between the endpoints, fixed at construction and not updated if the
	 * points later move.
	 */
	private double squaredLength=1;
	
	public GraphEdge(ElementWrapper a, ElementWrapper b, CindyObject o)
	{
		this.vertexA=a;
		this.vertexB=b;
		this.cindyObject = o;
		
		
		this.squaredLength = squaredDistance(a.getPointPosition(), b.getPointPosition());
	}
	
	private double squaredDistance(Point pa, Point pb) 
	{
		return (pa.x- pb.x)*(pa.x- pb.x) + (pa.y - pb.y) * (pa.y-pb.y);
	}
	
	public boolean equals(Object o)
	{
		if(o instanceof GraphEdge)
		{
			GraphEdge b=(GraphEdge)o;
			// Undirected match: an edge from A to B equals one from B to A.
			return (this.vertexA.equals(b.vertexA) && this.vertexB.equals(b.vertexB)) ||
					(this.vertexA.equals(b.vertexB) && this.vertexB.equals(b.vertexA));
		}
		return false;
	}

	public void flashColor(Color c, long millis) {
		cindyObject.flash(c, millis, 3);
		
	}

	public void setColor(Color c)
	{
		this.cindyObject.setColor(c);
	}
	public Color getColor()
	{
		return this.cindyObject.getColor();
	}

	public ElementWrapper getVertexA()
	{
		return vertexA;
	}
	
	public ElementWrapper getVertexB()
	{
		return vertexB;
	}

	public String toString() 
	{
		return vertexA.getLabel() + " -- " + vertexB.getLabel() ;
	}

	public void setAttribute(String name, String value) {
		this.cindyObject.setUserAttribute(name, value);
		
	}
	public String getAttribute(String name) {
		return this.cindyObject.getUserAttribute(name);
	}

	public int getWeight() {
		String w =this.cindyObject.getUserAttribute("weight");
		// A missing attribute counts as weight 0; a non-integer value makes parseInt throw
		// NumberFormatException.
		if(w == null)
			return 0;
		return Integer.parseInt(w);
	}

	public void highlight(boolean b) {
		PGElement e = cindyObject.getElement();
		e.getArrowHead().setType(1);
		// heads at both ends while highlighted; a directed edge keeps its heads (styleDirectedEdge)
		e.getArrowHead().setMode(b || this instanceof DirectedEdge ? 3 : 0);
		e.getArrowHead().setHeadLength(100);
		e.getArrowHead().setHeadWidth(5);
		
		e.construction.markDirty();
		e.construction.refresh();
	}

	public String getShortLabel() 
	{
		// Takes the first character of each label, so labels "left" and "right" give "lr"; an
		// empty label throws.
		return vertexA.getLabel().substring(0,1) + vertexB.getLabel().substring(0,1);
	}

	public ElementWrapper getOpposite(ElementWrapper node) 
	{
		// Compares by reference, not by equals; a node that is neither endpoint raises
		// IllegalArgumentException.
		if(vertexA==node)
			return vertexB;
		if(vertexB==node)
			return vertexA;
			
		throw new IllegalArgumentException(node + " is not a vertex of edge " + this);
	}

	public boolean isVisible() {
		return !cindyObject.getElement().getAppearance().isHidden();
	}

	public void addTo(Document d) 
	{
		d.addElement(cindyObject.getElement());
	}

	/** The counterpart of addTo: the edge's element leaves the document. */
	public void detach(Document d)
	{
		d.removeElement(cindyObject.getElement());
	}

	public boolean matchesElement(PGElement clickedOn) {
		// A null clickedOn throws NullPointerException.
		return clickedOn.equals(cindyObject.getElement());
	}

}
