/*
 * Exposes a paint target together with the mouse and motion listeners that act on it.
 */
package app.construction;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface MouseInteractive extends AttributeInfo {

	PaintTarget getComponent();
	MouseListener getMouseListener();

	MouseMotionListener getMouseMotionListener();
	
}
