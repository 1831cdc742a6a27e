/*
 * Docks the owner's dockable element as the pointer moves. Each event asks the viewport to dock
 * the element at the pointer plus the grab offset, then rebuilds and refreshes its construction.
 * The element it is currently docked to is kept checked for display. The undo command built on
 * press is pushed onto the history on release.
 */
package de.telnetec.modes;

import app.construction.Callback;
import app.construction.Document;
import app.construction.DockableState;
import app.construction.StateCommand;
import app.construction.ViewPort;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class MoveDockHandler implements MoveHandler {

	private final Move owner;
	/**
	 * Current dock target, kept so it can be unchecked when the target changes or the drag ends.
	 */
	private PGElement element;

	public MoveDockHandler(Move owner) {
		this.owner = owner;
	}
	
	public void keyPressed(KeyEvent event) { }

	public void keyTyped(KeyEvent event) { }

	public void keyReleased(KeyEvent event) { }

	/**
	 * The DockableState snapshot is taken before the first dock call, so the command holds the
	 * state from before the move. Its callback refreshes the construction and notifies listeners.
	 */
	public void mousePressed(MouseEvent event, Vec mouse, ViewPort current) {
		final PGElement current_element = this.owner.element;
		Callback redock = new Callback() {

			public boolean execute() {
				current_element.construction.refresh();
				Document.notifier.fire(owner.getHost());
				return true;
			}
		};
		
		owner.target = new StateCommand(redock, 
				new DockableState((AbstractDockablePG) this.owner.element), 
				this.owner.element, this.owner.element, "Redock");

		current.dock((AbstractDockablePG) this.owner.element, this.owner.hit, event.getX() + this.owner.offsetX, event
						.getY()
						+ this.owner.offsetY, mouse, this.owner.getHost().construction);
		
		element = ((AbstractDockablePG) this.owner.element).dockTarget;
		if (element != null) {
			element.setChecked(true);
		}
		// Rebuild comes before refresh after every dock, so the construction matches the new
		// docking.
		this.owner.element.construction.rebuild();
		this.owner.element.construction.refresh();
		Document.notifier.fire(this.owner.getHost());
	}

	public void mouseDragged(MouseEvent event, Vec mouse, ViewPort current) {
		current.dock((AbstractDockablePG) this.owner.element, this.owner.hit, event.getX() + this.owner.offsetX, event
						.getY()
						+ this.owner.offsetY, mouse, this.owner.getHost().construction);

		// Only the current dockTarget element stays checked. The previous one is unchecked first.
		if (element != null) {
			element.setChecked(false);
		}
		element = ((AbstractDockablePG) this.owner.element).dockTarget;
		if (element != null) {
			element.setChecked(true);
		}
		this.owner.element.construction.rebuild();
		this.owner.element.construction.refresh();
		Document.notifier.fire(this.owner.getHost());
	}

	public void mouseReleased(MouseEvent event, Vec mouse, ViewPort current) {
		current.dock((AbstractDockablePG) this.owner.element, this.owner.hit, event.getX() + this.owner.offsetX, event
						.getY()
						+ this.owner.offsetY, mouse, this.owner.getHost().construction);
		
		if (element != null) {
			element.setChecked(false);
		}
		this.owner.element.construction.rebuild();
		this.owner.element.construction.refresh();

		// The command built on press is pushed here, so one whole drag is recorded as a single
		// undo step.
		this.owner.getHost().history.pushUndo(this.owner.target);
		Document.notifier.fire(this.owner.getHost());
	}
}
