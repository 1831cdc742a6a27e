/*
 * Reuses mouse-press jobs from a shared pool. create takes an instance and fills its context, and
 * run forwards the press to the target unless an overlay in the view handles it first.
 */
package app.construction;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class PooledEventHandler extends PointerEventContext {

	private static NodePool pool = new NodePool(new ElementFactory() {
		public Job create()
		{
			return new PooledEventHandler();
		}
	});

	/**
	 * Private, so instances come only from the pool's factory.
	 */
	private PooledEventHandler() {}
	
	public static Job create(AbstractMode mode, MouseEvent mouseEvent, Vec position,
			ViewPort view) {
		PooledEventHandler eventHandler = (PooledEventHandler)pool.acquire();
		eventHandler.setContext(mode, mouseEvent, position, view);
		return eventHandler;
	}

	/**
	 * After this call, the next create may hand out the same object, so the caller must stop using
	 * it.
	 */
	public void release() {
		pool.release(this);
	}
	
	public void run() {
		if (!view.mousePressedOverlay(mouseEvent))
			this.target.mousePressed(this.mouseEvent, this.position,
					this.view);
	}
}
