package de.telnetec.geometry;

import app.construction.ElementView;
import app.construction.ElementVisitor;

/**
 * A transformation group: the element that holds the transformations generating it, its
 * members. It is the second output of the algorithm that builds the group.
 */
public class PGTG extends PGElement {

	/** The transformations that generate the group. */
	public PGElement[] members = new PGElement[0];

	public ElementView createRenderer(ElementVisitor visitor) {
		return visitor.createRenderer(this);
	}
}
