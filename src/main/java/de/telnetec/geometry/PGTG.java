package de.telnetec.geometry;

import app.construction.ElementView;
import app.construction.ElementVisitor;
import app.construction.Transformation;

import de.telnetec.algorithms.Transform;

import java.util.StringTokenizer;

/**
 * A transformation group: the element that holds the transformations generating it, its
 * members. It is the second output of the algorithm that builds the group.
 */
public class PGTG extends PGElement {

	/** The transformations that generate the group. */
	public PGElement[] members = new PGElement[0];

	/**
	 * Writes into dst the image of src under a word of the group: the names of members joined by
	 * '*', in the order they are applied (as MTransform labels its images). An orbit element stands
	 * for the element whose orbit it shows. A name that is no member is skipped.
	 */
	public void applyTransform(PGElement src, PGElement dst, String word) {
		PGElement from = Transform.sourceOf(src);
		StringTokenizer letters = new StringTokenizer(word, "* \t");
		while (letters.hasMoreTokens()) {
			String name = letters.nextToken();
			for (int i = 0; i < members.length; i++) {
				if (members[i] instanceof Transformation && name.equals(members[i].getNameOrUnderscore())) {
					Transform.map((Transformation) members[i], from, dst, dst.construction);
					from = dst;
					break;
				}
			}
		}
	}

	public ElementView createRenderer(ElementVisitor visitor) {
		return visitor.createRenderer(this);
	}
}
