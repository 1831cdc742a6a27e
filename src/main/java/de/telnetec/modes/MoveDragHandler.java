/*
 * Drags a MovablePoint with the pointer. On press it records a DragAction undo command, starts the
 * document's drag of the element and places the point at the pointer. Each drag moves the point
 * and logs the move when a log writer is present. With smooth dragging on, the first drag after a
 * press steps the point through positions between the start and the pointer. On release the drag
 * ends and the finished action is pushed onto the history.
 */
package de.telnetec.modes;

import app.construction.Callback;
import app.construction.Document;
import app.construction.DragAction;
import app.construction.LogWriter;
import app.construction.MovablePoint;
import app.construction.ViewPort;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class MoveDragHandler implements MoveHandler
{

	/**
	 * Interpolation start: the press position, and in non-smooth mode each later pointer position.
	 */
	private Vec startPos;
	private Vec deltaPos;
	/**
	 * Set after the first smooth drag event, so the interpolation runs at most once per press.
	 */
	private boolean moved;
	private final Move owner;

	public MoveDragHandler(Move mm) {
		this.owner = mm;
		startPos = new Vec();
		deltaPos = new Vec();
	}

	public void keyPressed(KeyEvent event) { }

	public void keyTyped(KeyEvent event) { }

	public void keyReleased(KeyEvent event) { }

	/**
	 * Builds the undo command first; its commit callback re-adds the construction, restarts the
	 * move and drag and attaches the element again. The command is finished and pushed in
	 * mouseReleased.
	 */
	public void mousePressed(MouseEvent event, Vec mouse, ViewPort current) {
		// Per-press reset. startPos starts at the press position.
		startPos.assign(mouse);
		moved = false;

		final PGElement current_element = this.owner.element;
		Callback commit = new Callback() {
			public boolean execute() {
				if (current_element.construction instanceof MovablePoint) {
	            	owner.getHost().construction.addConstruction((MovablePoint) current_element.construction);
	                owner.getHost().renderer.refresh();
	                
	            	owner.getHost().construction.beginMove();
	            	
					owner.getHost().construction.beginDrag();
	                owner.getHost().construction.attach(current_element);

	            	owner.getHost().renderer.refresh();
					owner.getHost().setState(3);

	            	if ((owner.getHost().view != null) && (!owner.getHost().view.activeOverlay.isEmpty())) {
                        owner.getHost().view.refreshLayout();
            		}
					
		    		Document.notifier.fire(owner.getHost());
				}
				return true;
			}
		};
		owner.target = new DragAction(owner.getHost(), commit, 
				this.owner.element);

		owner.getHost().view.dragElement = owner.element;
		owner.getHost().construction.beginDragOf(owner.element);
        owner.getHost().selectElement(owner.element);

        owner.dockTarget.setPosition(owner.element, mouse);
    	owner.getHost().dragState.mode = 1;
    	owner.getHost().setDragPoint(owner.dockTarget);
    	owner.getHost().setState(3);

		if (!owner.getHost().construction.smoothDrag)
		{
        	startPos.assign(mouse);
		}

		// The overlay layout is only refreshed when a view exists with a non-empty active overlay.
		if ((owner.getHost().view != null) && (!owner.getHost().view.activeOverlay.isEmpty())) {
            owner.getHost().view.refreshLayout();
		}
    }
	
    public void mouseDragged(MouseEvent event, Vec mouse, ViewPort current) {
		owner.dockTarget.setPosition(owner.element, mouse);
        owner.getHost().setDragPoint(owner.dockTarget);
        owner.getHost().setState(3);

        // When a log writer exists, each drag writes "move", the element name and the six mouse
        // components, in that order.
        LogWriter log = owner.getHost().getLog();
        if (log != null) {
            log.write("move");
            log.write(owner.element.name);
            log.write(Double.toString(mouse.xr));
            log.write(Double.toString(mouse.xi));
            log.write(Double.toString(mouse.yr));
            log.write(Double.toString(mouse.yi));
            log.write(Double.toString(mouse.zr));
            log.write(Double.toString(mouse.zi));
		}

		// Without smooth drag, moved is cleared and startPos follows the pointer, so no
		// interpolation takes place.
		if (!owner.getHost().construction.smoothDrag)
		{
			moved = false;
			startPos.assign(mouse);
		}
		else
		{
			// The point was already set to the pointer above; these steps move it from startPos
			// toward the pointer at fractions 0, 0.1, 0.2 and so on up to just under 1, so it ends
			// close to the pointer.
			if (!moved)
			{
				double step = 0.1;
				for (double i = 0; i < 1; i += step)
				{
					deltaPos.interpolate(startPos, mouse, i);
					owner.dockTarget.setPosition(owner.element, deltaPos);
					owner.getHost().setDragPoint(owner.dockTarget);
				}
			}
			moved = true;
		}
		// the Draw scripts draw again at the new positions
		owner.getHost().setState(2);
	
		if ((owner.getHost().view != null) && (!owner.getHost().view.activeOverlay.isEmpty())) {
            owner.getHost().view.refreshLayout();
		}
	}

	/**
	 * The action is finished before the push, so the command records the end of the drag.
	 */
	public void mouseReleased(MouseEvent event, Vec mouse, ViewPort current) {
		owner.getHost().view.dragElement = null;
		owner.dockTarget.setPosition(owner.element, mouse);
    	owner.getHost().dragState.mode = 0;
    	owner.getHost().setDragPoint(owner.dockTarget);
    	
    	owner.getHost().construction.endDrag();

		((DragAction) owner.target).finish();
		owner.getHost().history.pushUndo(owner.target);
		
		if ((owner.getHost().view != null) && (!owner.getHost().view.activeOverlay.isEmpty())) {
		    owner.getHost().view.refreshLayout();
		}
	}

}
