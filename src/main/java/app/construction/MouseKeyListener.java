package app.construction;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * One listener for all the mouse, mouse motion and key events of a view.
 */
public interface MouseKeyListener extends MouseListener, MouseMotionListener, KeyListener {
}
