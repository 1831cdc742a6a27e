/*
 * Wraps a drag event as a job: obtain fills a pooled instance with mode, event, location and view
 * port, run forwards it to mouseDragged, and release returns it to the pool.
 */
package app.construction;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class PooledMouseTool extends PointerEventContext {

	private static NodePool pool = new NodePool(new ElementFactory() {
		public Job create() {
			return new PooledMouseTool();
		}
	});

	private PooledMouseTool() {
	}

	public static Job obtain(AbstractMode target, MouseEvent mouseEvent,
			Vec location, ViewPort canvas) {
		PooledMouseTool tool = (PooledMouseTool) pool.acquire();
		tool.setContext(target, mouseEvent, location, canvas);
		return tool;
	}

	public void release() {
		pool.release(this);
	}

	public void run() {
		target.mouseDragged(mouseEvent, position, view);
	}
}
