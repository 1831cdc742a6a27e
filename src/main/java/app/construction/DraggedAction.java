package app.construction;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * A pooled drag event. The modes take a drag in mouseClicked (their press, release, click and move
 * go to mousePressed, mouseReleased, mouseMoved and mouseDragged), so run delivers it there,
 * unless an overlay of the view that took the press takes the drag.
 */
public class DraggedAction extends PointerEventContext {

	private static NodePool pool = new NodePool(new ElementFactory() {
		public Job create() {
			return new DraggedAction();
		}
	});

	private DraggedAction() {
	}

	/**
	 * Takes an instance from the pool and sets its context; release hands it back.
	 */
	public static Job obtain(AbstractMode mode, MouseEvent mouseEvent, Vec position, ViewPort view) {
		DraggedAction action = (DraggedAction) pool.acquire();
		action.setContext(mode, mouseEvent, position, view);
		return action;
	}

	public void release() {
		pool.release(this);
	}

	public void run() {
		if (!view.mouseDraggedOverlay(mouseEvent))
			target.mouseClicked(mouseEvent, position, view);
	}
}
