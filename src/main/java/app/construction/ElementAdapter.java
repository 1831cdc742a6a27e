/*
 * Passes a geometry element and a view port unchanged to its superclass constructor.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

public class ElementAdapter extends ElementBase3 {

	
	public ElementAdapter(PGElement JOGLElement, ViewPort canvas) {
		super(JOGLElement,canvas);
	}
}
