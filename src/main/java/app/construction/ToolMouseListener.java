/*
 * Turns AWT mouse and key events on a document's viewports into jobs for the current tool, keeping
 * one listener per document. A press picks the tool, and press, release, click, drag and move each
 * queue a pooled job on the shared Document.notifier. The pressed flag pairs each press with one
 * release and ignores drags without a press. toolActive keeps a dragging tool in charge after its
 * press until it stops supporting keyboard input. Key events are handed to the mode of the default
 * mode holder.
 */
package app.construction;

import de.telnetec.math.Vec;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

public class ToolMouseListener implements MouseKeyListener {

	public static Logger log =
		Logger.getLogger("de.telnetec.ports.GenericListener");

	private Document view;

	public Vec mousePosition = new Vec();

	private int pressX;
	private int pressY;

	private boolean pressed = false;

	private AbstractMode activeTool;

	private boolean toolActive;

	private AbstractMode pendingTool;

	/**
	 * Maps each Document to its listener; entries are added by forView and never removed here.
	 */
	private static Hashtable instances = new Hashtable(3);

	/**
	 * The first request for a view creates its listener, which is a MouseCaptureListener when the
	 * cinderella.capture setting is on; later requests return that same instance.
	 */
	public static ToolMouseListener forView(Document view) {
		if (instances.get(view) == null) {
			if (Settings.getBoolean("cinderella.capture")) {
				instances.put(view, new MouseCaptureListener(view));
			} else {
				instances.put(view, new ToolMouseListener(view));
			}
		}
		return (ToolMouseListener) instances.get(view);

	}

	public ToolMouseListener(Document view) {
		this.view = view;
	}

	/**
	 * Used by the next press that picks a new tool, and then cleared.
	 */
	public void setPendingTool(AbstractMode t) {
		pendingTool = t;
	}

	/* mouse stuff */

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		// a click gives the port the keyboard focus, so that typed keys reach the Key scripts
		((Component) e.getSource()).requestFocus();
		try {
			// A second press before a release, or a press with a negative y, is ignored.
			if (pressed || e.getY() < 0) {
				return;
			}
			pressed = true;

			int modifiers = e.getModifiers();

			// While the tool from an earlier press is still active, it is used again and no new
			// tool is chosen.
			if (!toolActive) {

				if (pendingTool != null) {
					activeTool = pendingTool;
					pendingTool = null;
				} else {

					// the modifier keys select which mode holder supplies the tool
					if ((modifiers & SystemInfo.gridMedium) != 0) {
						activeTool = (AbstractMode)view.secondMode.getMode();
					} else if ((modifiers & SystemInfo.gridFine) != 0) {
						activeTool = (AbstractMode)view.thirdMode.getMode();
					} else {
						activeTool = (AbstractMode)view.defaultModeHolder.getMode();
					}

				}

				// The tool stays active past this press only if it supports dragging.
				toolActive = activeTool.supportsDrag();
			}

			ViewPort port = (ViewPort) e.getSource();
			// Polar viewports take only tools that support multi-select; otherwise pressed is
			// cleared so the next press is not blocked.
			if (port.isPolar()) {
				if (!activeTool.supportsMultiSelect()) {
					pressed = false;
					return;
				}
			}

			// The port's persistence is given the pixel position and mousePosition, and the result
			// is copied into the document's lastMouse.
			port.persistence.dragTo(e.getX(), e.getY(), mousePosition);
			view.lastMouse.set(mousePosition);

			// The press point is kept for the click test in mouseReleased.
			pressX = e.getX();
			pressY = e.getY();

			onPress(activeTool, e, port);
		} catch (Exception ex) {
			ErrorHandler.showError(ex);
		}
	}

	public void onPress(
		AbstractMode toolMode,
		MouseEvent e,
		ViewPort port) {

		Document.notifier.addJob(
			PooledEventHandler.create(toolMode, e, mousePosition, port));
		Document.notifier.fire(view);

	}

	public void onRelease(
		AbstractMode toolMode,
		MouseEvent e,
		ViewPort port) {

		Document.notifier.addJob(
			DragCommand.obtain(toolMode, e, mousePosition, port));

		Document.notifier.fire(view);
	}

	public void onClick(
		AbstractMode toolMode,
		MouseEvent e,
		ViewPort port) {

		Document.notifier.addJob(
			MouseDragAction.obtain(toolMode, e, mousePosition, port));
		Document.notifier.fire(view);
	}
	

	public void onDrag(
		AbstractMode toolMode,
		MouseEvent e,
		ViewPort port) {

		Document.notifier.addJob(
			DraggedAction.obtain(toolMode, e, mousePosition, port));
		Document.notifier.fire(view);
	}

	/**
	 * Unlike the press, release, click and drag handlers, this one only queues its job and does
	 * not fire the notifier.
	 */
	public void onMove(
		AbstractMode toolMode,
		MouseEvent e,
		ViewPort port) {

		Document.notifier.addJob(
			PooledMouseTool.obtain(toolMode, e, mousePosition, port));
	}

	public void mouseReleased(MouseEvent e) {
		try {
			if (!pressed) {
				return;
			}
			pressed = false;

			ViewPort port = (ViewPort) e.getSource();

			port.persistence.dragTo(e.getX(), e.getY(), mousePosition);
			view.lastMouse.set(mousePosition);

			onRelease(activeTool, e, port);

			// a release close to the press point also counts as a click
			int dx = (pressX - e.getX()), dy = (pressY - e.getY());
			// A squared distance under 10 means the pointer barely moved: dx=2, dy=2 gives 8 and
			// counts as a click, while dx=3, dy=1 gives 10 and does not. The click is queued after
			// the release.
			if (dx * dx + dy * dy < 10) {
				onClick(activeTool, e, port);
			}

			// After a release a tool stays active only if it supports keyboard input, so the next
			// press reuses it.
			if (toolActive) {
				toolActive = activeTool.supportsKeyboard();
			}
		} catch (Exception ex) {
			ErrorHandler.showError(ex);
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
		try {
			if (!pressed) {
				return;
			}

			ViewPort port = (ViewPort)e.getSource();
			port.persistence.dragTo(e.getX(), e.getY(), mousePosition);
			view.lastMouse.set(mousePosition);
			
			onDrag(activeTool,e,port);

		} catch (Exception ex) {
			ErrorHandler.showError(ex);
		}
	}

	public void mouseMoved(MouseEvent e) {
		try {
			ViewPort port = (ViewPort) e.getSource();
			port.persistence.dragTo(e.getX(), e.getY(), mousePosition);
			view.lastMouse.set(mousePosition);

			// An active tool receives the move and is kept only while it supports keyboard input;
			// with no active tool, the default mode gets the move.
			if (toolActive) {
				onMove(activeTool, e, port);
				toolActive = activeTool.supportsKeyboard();
			} else {
				onMove((AbstractMode)view.defaultModeHolder.getMode(), e, port);
			}
		} catch (Exception ex) {
			ErrorHandler.showError(ex);
		}
	}

	/* key stuff */

	public void keyTyped(KeyEvent e) {
		// lastKey is set before any other handling of the key.
		view.lastKey = String.valueOf(e.getKeyChar());
		try {
			if (log.isDebugEnabled()) {
				log.debug(e);
			}

			int c = e.getKeyCode();

			if (c == KeyEvent.VK_SPACE) {
				Settings.getProperty("cinderella.menuname");
			}
		} catch (Exception ex) {
			ErrorHandler.showError(ex);
		}

		((AbstractMode)view.defaultModeHolder.mode).keyTyped(e);
	}

	public void keyPressed(KeyEvent e) {
		// the Key scripts run on this event, before keyTyped: they read this key
		view.lastKey = String.valueOf(e.getKeyChar());
		if (log.isDebugEnabled()) {
			log.debug(e);
		}
		((AbstractMode)view.defaultModeHolder.mode).keyReleased(e);
	}

	public void keyReleased(KeyEvent e) {
		try {
			int key = e.getKeyCode();
			// Escape calls onEnter and then clearHandler on the default mode before the key is
			// passed on.
			if (key == KeyEvent.VK_ESCAPE) {
				((AbstractMode)view.defaultModeHolder.mode).onEnter();
				((AbstractMode)view.defaultModeHolder.mode).clearHandler();

			}
		} catch (Exception ex) {
			ErrorHandler.showError(ex);
		}

		((AbstractMode)view.defaultModeHolder.mode).keyPressed(e);
	}

}
