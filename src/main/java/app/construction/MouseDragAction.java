package app.construction;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * Encapsulates a mouse-move event scheduled for replay.
 */
public class MouseDragAction extends PointerEventContext {

    /** Pool of reusable instances. */
    private static NodePool pool = new NodePool(new ElementFactory() {
        public Job create() {
            return new MouseDragAction();
        }
    });

    /**
     * Private, so instances come only from the pool through obtain.
     */
    private MouseDragAction() {

    }

    /**
     * Obtain an action instance from the pool and initialize it with the
     * supplied event/context.
     *
     * @param mode mode to which the move is delivered
     * @param event the mouse-move event
     * @param eP world coordinates of the pointer
     * @param port  port context in which the event occurred
     * @return an action ready for scheduling
     */
    public static Job obtain(AbstractMode mode, MouseEvent event, Vec eP, ViewPort port) {
        final MouseDragAction tool = (MouseDragAction) pool.acquire();
        // A pooled instance may still hold the previous event, so the context is set again on
        // every acquire.
        tool.setContext(mode, event, eP, port);
        return tool;
    }

    public void release() {
        // After release the instance can be handed out again, so callers must not keep using it.
        pool.release(this);
    }

    public void run() {
        // The event is delivered as mouseMoved to the mode given to obtain.
        target.mouseMoved(mouseEvent, position, view);
    }
}
