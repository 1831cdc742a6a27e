/*
 * Both paint and buildShape are empty, so no shape is ever built and paint leaves the graphics
 * untouched.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

// An element view that draws nothing
public class SilentElement extends ElementView {

	public SilentElement(PGElement e, ViewPort canvas) {
		super(e, canvas);
	}

	public void paint(Graphics2D g) {

	}

	public void buildShape() {

	}

}
