/*
 * Pooled job for a mouse release. obtain takes an instance from the shared pool and fills its
 * context, run delivers the release, and release returns the instance to the pool for reuse.
 */
package app.construction;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class DragCommand extends PointerEventContext {

	private static NodePool pool = new NodePool(new ElementFactory() {
		public Job create() {
			return new DragCommand();
		}
	});

	private DragCommand() {
		// instances are created through the pool
	}

	public static Job obtain(AbstractMode guide, MouseEvent mouseEvent, Vec position, ViewPort view) {
		DragCommand instance = (DragCommand) pool.acquire();
		instance.setContext(guide, mouseEvent, position, view);
		return instance;
	}

	public void release() {
		pool.release(this);
	}

	public void run() {
		// The target only gets the release when the view's overlay reports false for it.
		if (!view.mouseReleasedOverlay(mouseEvent))
			target.mouseReleased(mouseEvent, position, view);
	}
}
