/*
 * A point view that hands painting and hit tests to an attached widget while the element is
 * rendered, and falls back to GenericPoint otherwise. A scribble records itself here through
 * scribbleChanged.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

/**
 * A point view that can hand drawing and hit tests over to a widget.
 */
public class ExtendedElement extends GenericPoint implements ConstructionContext, ScribbleListener {

	public Widget hitHandler;

	public DoublePoint getPoint(int level) {
		// The shared center object is filled and returned by reference, so a caller that keeps it
		// sees later updates.
		DoublePoint p = center;
		canvas.persistence.applyDrag(((FlatElement)element).coordinates, p);
		return p;
	}

	public int getCount() {
		return 4;
	}

	public void addElement(Widget h) {
		hitHandler = h;
	}

	/** A point drawn with a scribble (ScribbleBB): a widget the scribble adds here shows it. */
	public void scribbleChanged(Scribble scribble) {
		scribble.recordChange(this);
	}

	public ExtendedElement(PGElement e, ViewPort pg) {
		super(e, pg);
	}

	public void buildShape() {
		FlatElement pt = (FlatElement)element;

		if (!animated) {
			((FlatElement)element).coordinates.assign(pt.coordinates);
		}

		animated = ghost;
		Attribute s = getStyle();
		radius = s.pointSize;
		super.buildShape();

		enabled = enabled && pt.coordinates.isValid();

		attach();

		// The widget refreshes only when rendering is on and visibility is positive.
		if (hitHandler != null && s.render && s.visibility > 0) {
			hitHandler.refresh();
		}

		redraw();

	}

	public void paint(Graphics2D g) {
		Attribute s = getStyle();
		// A marked point still paints through the widget at visibility zero or below, while a
		// point size of 0 falls back to the default painting.
		if (hitHandler != null && s.render
				&& s.pointSize != 0
				&& (s.visibility > 0 || isMarked())) {
			hitHandler.paint(g);
		} else {
			super.paint(g);
		}

	}

	public boolean hitTest(int x, int y) {
		// An element whose visibility does not exceed the canvas step can't be hit at all.
		if (element.appearance.visibility <= ((ViewPort)canvas).step) {
			return false;
		}

		if (hitHandler != null && element.appearance.render) {
			return hitHandler.handleClick(x, y);
		} else {
			return super.hitTest(x, y);
		}
	}

	public boolean isHit(int x, int y) {
		if (element.appearance.visibility <= ((ViewPort)canvas).step) {
			return false;
		}
		if (hitHandler != null && element.appearance.render) {
			return hitHandler.isHit(x, y);
		} else {
			return super.isHit(x, y);
		}
	}

}
