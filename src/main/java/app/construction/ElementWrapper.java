/*
 * Wraps a CindyObject so it can be compared and hashed by label. It reads a start or finish vertex
 * mark from its "specialvertex" user attribute. It also builds a segment or a line in a Document
 * between its own element and another wrapper's element.
 */
package app.construction;

import de.telnetec.algorithms.Segment;
import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Point;

public class ElementWrapper {
	private CindyObject element;
	private double weight = 0.0;

	public ElementWrapper(CindyObject element) {
		this.element = element;
	}

	/**
	 * Two wrappers are equal when their labels match, and getLabel turns a null label into "", so
	 * two unlabelled elements compare equal.
	 */
	public boolean equals(Object ob) {
		if (ob instanceof ElementWrapper) {
			ElementWrapper other = (ElementWrapper) ob;
			return getLabel().equals(other.getLabel());
		}
		return false;
	}

	/**
	 * Hashes the same label that equals compares, so equal wrappers always give equal hash codes.
	 */
	public int hashCode() {
		return getLabel().hashCode();
	}

	public void flash(Color color, long duration) {
		element.flash(color, duration, 3);
	}

	public Color getColor() {
		return element.getColor();
	}

	public void setColor(Color col) {
		element.setColor(col);
	}

	public String getLabel() {
		String s = element.getLabel();
		if (s == null) {
			return "";
		}
		return s;
	}

	public void setUserAttribute(String key, String value) {
		element.setUserAttribute(key, value);
	}

	public String getUserAttribute(String key) {
		return element.getUserAttribute(key);
	}

	public Point getPointPosition() {
		return element.getPointPosition();
	}

	public String toString() {
		return "(" + element.getLabel() + ")";
	}

	public CindyObject getObject() {
		return element;
	}

	public boolean isStart() {
		// True only for the exact attribute value "start"; a missing attribute gives false because
		// equals is called on the literal.
		return ("start").equals(getUserAttribute("specialvertex"));
	}

	public boolean isFinish() {
		return ("finish").equals(getUserAttribute("specialvertex"));
	}

	public boolean isHidden() {
		return element.getElement().getAppearance().isHidden();
	}

	/**
	 * Asks the document to add a Segment on the two wrapped geometry elements and casts the
	 * returned element to ArrowSegment.
	 */
	public ArrowSegment makeSegment(Document doc, ElementWrapper w2) {
		ArrowSegment t = (ArrowSegment) doc.addElement(new Segment(),
				new PGElement[] { element.getElement(),
						w2.element.getElement() }, true);
		return t;
	}

	public PGElement makeLine(Document doc, ElementWrapper w2) {
		return LineFactory.create(element.getElement(), w2.element.getElement(),
				doc.getView().getRenderer(), doc);
	}

	public void setLayer(int layer) {
		// The plane is changed first, and then the whole construction of the element is
		// invalidated.
		element.getElement().appearance.setPlane(layer);
		element.getElement().construction.invalidateAll();
	}

	/**
	 * Compares by identity, not equality, with the geometry element this wrapper holds.
	 */
	public boolean wraps(PGElement el) {
		return element.getElement() == el;
	}
}
