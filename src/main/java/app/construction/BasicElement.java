/*
 * A text row for an element that adds nothing to AbstractTextRow.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

public class BasicElement extends AbstractTextRow {

	public BasicElement(PGElement e, ViewPort pg) {
		super(e, pg);
	}

}
