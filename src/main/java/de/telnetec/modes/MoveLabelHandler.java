/*
 * Moves the label of a FlatElement while Shift is held. On press it snapshots the label position
 * into an undo command and moves the label to the pointer. Each drag moves it again; the first
 * drag also starts the label drag and selects the element. On release it removes the highlight set
 * by Move and pushes the command.
 */
package de.telnetec.modes;

import app.construction.Callback;
import app.construction.Document;
import app.construction.ElementState;
import app.construction.FlatElement;
import app.construction.StateCommand;
import app.construction.ViewPort;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class MoveLabelHandler implements MoveHandler {

	private final Move owner;

	public MoveLabelHandler(Move owner) {
		this.owner = owner;
	}
	
	public void keyPressed(KeyEvent event) { }

	public void keyTyped(KeyEvent event) { }

	public void keyReleased(KeyEvent event) { }

	/**
	 * The clone holds the label position from before the move, and the live labelPos is the one
	 * that is changed; both go into the command.
	 */
	public void mousePressed(MouseEvent event, Vec mouse, ViewPort current) {
		
		final PGElement current_element = this.owner.element;
		Callback relabel = new Callback() {

			public boolean execute() {
				current_element.construction.refresh();
				Document.notifier.fire(owner.getHost());
				return true;
			}
		};

		owner.target = new StateCommand(
				relabel,
				(ElementState) ((FlatElement) owner.element).labelPos.clone(),
				((FlatElement) owner.element).labelPos, owner.element,
				"LabelMove");
		// Drag the label around ... 
		owner.hit.onPointerDown(event.getX(), event.getY());
		owner.element.construction.refresh();
		Document.notifier.fire(owner.getHost());
	}

	public void mouseDragged(MouseEvent event, Vec mouse, ViewPort current) {
		// Runs once per press, because the owner's pressed flag is cleared here and only set again
		// by the next press.
		if (owner.pressed) {
        	owner.getHost().construction.beginLabelDrag();
        	owner.getHost().construction.selectElement(owner.element, true);
            owner.pressed = false;
        }
		owner.hit.onPointerDown(event.getX(), event.getY());
		owner.element.construction.refresh();
		Document.notifier.fire(owner.getHost());
	}

	/**
	 * Release does not move the label; its last position is the one from the final drag event.
	 */
	public void mouseReleased(MouseEvent event, Vec mouse, ViewPort current) {
		owner.hit.highlighted = false;
		owner.getHost().history.pushUndo(owner.target);
		Document.notifier.fire(owner.getHost());
	}
}
