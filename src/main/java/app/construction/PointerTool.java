/*
 * Turns mouse press, drag and release into timed stroke points added to the host's stroke
 * sequence, and refreshes the host after each point.
 */
package app.construction;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class PointerTool implements MouseHandler {

	private PointerHost myHost;

	public PointerTool(PointerHost h) {
		myHost = h;
	}

	public void drag(MouseEvent e, Vec v, ViewPort canvas) {
		dispatchMouse(e.getWhen(), e.getX(), e.getY());
		// Every drag point is followed by a call to the host's endStroke.
		myHost.endStroke();
	}

	public void press(MouseEvent e, Vec v, ViewPort canvas, Document doc) {
		// Sets the host's view and seeds the strokes with the document's selection state before
		// the first point is recorded.
		myHost.setView(canvas);
		myHost.getStrokes().setPreselection(
				doc.construction.elements.getView().getSelectionState());
		dispatchMouse(e.getWhen(), e.getX(), e.getY());
	}

	public void release(MouseEvent e, Vec v, ViewPort canvas) {
		dispatchMouse(e.getWhen(), e.getX(), e.getY());
		// The pen is lifted: the host performs the gesture the stroke is recognised as.
		myHost.finishStroke();
	}

	private void dispatchMouse(long when, int x, int y) {
		StrokePoint p = StrokePoint.obtain(x, y, when);
		myHost.getStrokes().addPoint(p);
		myHost.refresh();
	}

	public boolean hits(MouseEvent e, Vec v, ViewPort canvas) {
		// Claims every event, wherever it happens.
		return true;
	}
}
