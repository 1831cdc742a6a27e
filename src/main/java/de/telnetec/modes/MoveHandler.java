/*
 * Strategy that Move selects on each press and then forwards mouse and key events to for the rest
 * of that gesture.
 */
package de.telnetec.modes;

import app.construction.ViewPort;

import de.telnetec.math.Vec;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public interface MoveHandler {
	
	public void mousePressed(MouseEvent event, Vec mouse, ViewPort current);

	public void mouseDragged(MouseEvent event, Vec mouse, ViewPort current);

	public void mouseReleased(MouseEvent event, Vec mouse, ViewPort current);
	
	public void keyPressed(KeyEvent event);

	public void keyTyped(KeyEvent event);

	public void keyReleased(KeyEvent event);

}
