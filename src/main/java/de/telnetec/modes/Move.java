/*
 * Routes the pointer and key events of the basic editor mode to one of four MoveHandler
 * strategies: text editing, docking, label moving or point dragging. mousePressed picks the
 * strategy from the Shift key and the element under the pointer. It stores the element, the hit
 * view, the dock target and the handle offset in package-visible fields, which the handler classes
 * read back through their owner reference. Later drag, release and key events go to that handler.
 * A logic button whose output is not fixed is pressed and released directly, with no handler.
 */
package de.telnetec.modes;

import app.construction.AbstractMode;
import app.construction.DoublePoint;
import app.construction.Document;
import app.construction.ElementView;
import app.construction.Logger;
import app.construction.LogicButtonFilter;
import app.construction.MovablePoint;
import app.construction.PointBuilder;
import app.construction.TextEditor;
import app.construction.TextElement2;
import app.construction.UndoableOperation;
import app.construction.ViewPort;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/** The basic editor mode.
 * <br>Click and drag elements to move them around,
 * <br>Shift + drag moves labels.
 * <br>Click buttons.
 *
 */
public class Move extends AbstractMode
{
	private final static Logger LOG = Logger.getLogger(Move.class.getName());

	/**
	 * Passed to getGraphic on a press so that only logic button views are found at the click.
	 */
	public final LogicButtonFilter buttons = new LogicButtonFilter();

	/**
	 * Set on every press; MoveLabelHandler clears it on the first drag, so its label-drag setup
	 * runs once per press.
	 */
	boolean pressed = false; // to decide if there really was a "press"
	
	/** operation to execute when mouse is released  */
	UndoableOperation target;
	
	/** Element that is being moved ... */
	PGElement element; 
	
	/** construction of the element that is dragged */
	MovablePoint dockTarget;
	/**
	 * View found at the last press; the dock and label handlers pass it on or drive it directly.
	 */
	ElementView hit;

	/**
	 * Pixel distance from the pointer to the grabbed handle, added to the pointer before positions
	 * go to dragTo or dock, so the handle does not jump under the cursor. A handle at (105, 40)
	 * pressed at (100, 42) gives offsets (5, -2).
	 */
	int offsetX = 0;
	int offsetY = 0;

	/**
	 * Pointer position of the previous event, which updateOffsets compares against to measure
	 * movement.
	 */
	private int lastX = 0, lastY = 0;
	private PointBuilder history;
	
	/** The Strategy top move element */
	private MoveHandler handler;

	/** element under the mouse */
	private PGElement hovered;
	
	private final MoveHandler dragHandler = new MoveDragHandler(this);
	
	/** handles editing a text */
	private final MoveHandler editHandler = new MoveHandler() {
		// Shadows the mode's own editor field and is only set by this handler's press, so the key
		// methods below do nothing until a press has assigned it.
		public TextEditor editor = null;

		public void mousePressed(MouseEvent event, Vec mouse, ViewPort current) {
			host.construction.selectElement(element, false);
			editor = (TextEditor) hit;
			editor.startEdit(event);
			Document.notifier.fire(host);
		}

		public void mouseDragged(MouseEvent event, Vec mouse, ViewPort current) {
			editor.dragEdit(event);
		}

		public void mouseReleased(MouseEvent event, Vec mouse, ViewPort current) {
			editor.endEdit(event);
			Document.notifier.fire(host);
		}
		
		public void keyPressed(KeyEvent event) {
			if (editor != null) {
				editor.keyPressed(event);
				Document.notifier.fire(host);
			}
		}
		public void keyTyped(KeyEvent event) {
			if (editor != null) {
				editor.keyTyped(event);
				Document.notifier.fire(host);
			}
		}
		public void keyReleased(KeyEvent event) {
			if (editor != null) {
				editor.keyReleased(event);
				Document.notifier.fire(host);
			}
		}
	};

	private final MoveHandler dockHandler = new MoveDockHandler(this);
	private final MoveHandler labelHandler = new MoveLabelHandler(this);
	
	public LogicButton button = null;
	public TextEditor editor = null;
	/**
	 * Reused buffer of views under the pointer; it is emptied at the start of every mouseMoved.
	 */
	private Vector hits = new Vector();


	public boolean supportsMultiSelect() {
		return true;
	}

	/**
	 * While a text editor is open, a press inside it stays with the edit handler, and a press
	 * elsewhere closes the editor before the new hit test. The press state is reset before the hit
	 * test, so nothing is left over from the previous press.
	 */
	public void mousePressed(MouseEvent event, Vec mouse, ViewPort current) {
		// multiple click in text field keep handling it
		if (editor != null) {
			if (editor.hitTest(event.getX(), event.getY())) {
				handler.mousePressed(event, mouse, current);
				return;
			}

			editor.close();
			host.setState(3);
			Document.notifier.fire(host);
			editor = null;
		}
		
		button = null;
		handler = null;
		pressed = true;
		
		int x = event.getX();
		int y = event.getY();
		
		// With Shift, any view at the point goes to the label handler. Without Shift, logic
		// buttons are checked first, then the nearest view, then any dockable view.
		if (event.isShiftDown()) {
			// Shift Down: Labels/values
			hit = current.getGraphicAt(x, y);
			if (hit != null) {
				handler = labelHandler;
				hit.onPointerUp(x, y);
				hit.highlighted = true;
			}
		} else {
			ElementView c = current.getGraphic(buttons, x, y);
			if (c != null) {
				button = (LogicButton) c.element.construction;
			}
			
			// press a button whose output is not fixed
			if (button != null && !button.getOutput()[0].isFixed()) {
				button.press();
				host.setState(3);
				Document.notifier.fire(host);
				return;
			}

			// ---- try to get the element near the click
			hit = current.getGraphicNear(x, y);

			// or a dockable element
			if (hit == null)
				hit = current.findGraphic(dockablePGClass == null ? 
						(dockablePGClass = classForName("de.telnetec.geometry.AbstractDockablePG")) : dockablePGClass, x, y, false);
		}

		// The handle offset is measured at press time; with no handle at the point the pointer is
		// used as is.
		if (hit != null) {
			element = ((ElementView) hit).element;
			DoublePoint handle = hit.getHandleAt(x, y);
			// keep the offset between the handle and the mouse
			if (handle != null) {
				// The drag starts from the handle's own rounded position, not from the pointer.
				current.persistence.dragTo((int) Math.round(handle.getX()), (int) Math.round(handle.getY()), mouse);

				lastX = x;
				lastY = y;
				offsetX = (int) Math.round(handle.getX()) - lastX;
				offsetY = (int) Math.round(handle.getY()) - lastY;
			} else {
				offsetX = 0;
				offsetY = 0;
			}
			
			// Handler choice in order: an unfixed text element without Shift gets the editor, a
			// dockable without Shift gets docking, and only if no handler is set yet (Shift may
			// have chosen the label handler) does a MovablePoint construction get dragging. With
			// no match the handler stays null, and later events only move the drag point through
			// dragTo.
			if ((element instanceof TextElement2) 
					&& !event.isShiftDown() 
					&& !element.isFixed()) {
				// Label editor
				handler = editHandler;
				editor = (TextEditor) hit;

			} else if (element instanceof AbstractDockablePG
					&& !event.isShiftDown()) {
				// docking of dockable elements
				handler = dockHandler;

			} else if (handler == null
					&& ((ElementView) hit).element.construction instanceof MovablePoint) {
				// drag and move (a label's handle of an element that can't be moved is held still)
				dockTarget = (MovablePoint) ((ElementView) hit).element.construction;
				handler = dragHandler;
			}
		}

		// In a polar view, or with nothing hit, the chosen handler gets no press.
		if (element != null && !current.isPolar()) {
			if (handler != null)
				handler.mousePressed(event, mouse, current);
		}

		host.repaintWith(mouse, current);
		host.setState(6);
	}

	/**
	 * Moves the pressed element: the grab offset is eased, the offset pointer goes to dragTo, and
	 * the handler gets the event as a drag.
	 */
	public void mouseClicked(MouseEvent event, Vec mouse, ViewPort current) {
		if (editor != null)	{
			handler.mouseDragged(event, mouse, current);
			return;
		}

		if (element != null && !current.isPolar()) {
			int x = event.getX();
			int y = event.getY();

			// we are moving a point
			updateOffsets(x, y);

			current.persistence.dragTo(offsetX + x, offsetY + y, mouse);
			host.dragState.mode = 1;

			if (handler != null)
				handler.mouseDragged(event, mouse, current);

			lastX = x;
			lastY = y;
		}
		host.repaintWith(mouse, current);
		host.setState(7);
	}

	/**
	 * When the pointer moved more than 5 pixels along an axis since the last event (squared
	 * distance over 25), that axis's offset steps one pixel toward zero, so the handle gradually
	 * catches up with the cursor. With offsetX 3, lastX 100 and x 107, 49 > 25 gives offsetX 2; a
	 * move of exactly 5 leaves it unchanged.
	 */
	private void updateOffsets(int x, int y) {
		if (offsetX > 0) {
			if ((lastX - x) * (lastX - x) > 25) {
				offsetX--;
			}
		} else if (offsetX < 0) {
			if ((lastX - x) * (lastX - x) > 25) {
				offsetX++;
			}
		}

		if (offsetY > 0) {
			if ((lastY - y) * (lastY - y) > 25) {
				offsetY--;
			}
		} else if (offsetY < 0) {
			if ((lastY - y) * (lastY - y) > 25) {
				offsetY++;
			}
		}
	}

	/**
	 * An unfixed button is released and ends the gesture here; a button with a fixed output falls
	 * through to the element path. The element and dockTarget are cleared after the handler's
	 * release, so the next press starts without them.
	 */
	public void mouseReleased(MouseEvent event, Vec mouse, ViewPort current) {
		if (editor != null) {
			handler.mouseReleased(event, mouse, current);
			return;
		}

		if (button != null) {
			if (!button.getOutput()[0].isFixed()) {
				button.release();
				host.setState(3);
				Document.notifier.fire(host);
				return;
			}
		}

		if (element != null && !current.isPolar()) {
			current.persistence.dragTo(offsetX + event.getX(), offsetY
					+ event.getY(), mouse);
			if (handler != null)
				handler.mouseReleased(event, mouse, current);

			// done with that one...
			element = null;
			dockTarget = null;
		}
		
		host.repaintWith(mouse, current);
		host.setState(9);
	}

	/**
	 * Collects every view under the pointer. With Shift they are all selected. Otherwise the first
	 * view whose handleClick returns true ends the call without a repaint; if none does, all of
	 * them are deselected.
	 */
	public void mouseMoved(MouseEvent event, Vec mouse, ViewPort current) {
		if (editor != null) {
			return;
		}

		hits.removeAllElements();
		current.addGraphics(hits, event.getX(), event.getY());

		if (event.isShiftDown()) {
			// shift down
			LOG.debug("toggle");
			host.construction.select(hits);
		} else {
	    	for (int i = 0; i < hits.size(); i++) {
	    		if (((ElementView) hits.elementAt(i)).handleClick(host, event.getX(), event.getY()))
	    			return;
			}

			host.construction.deselect(hits);
		}

		host.repaintWith(mouse, current);
		host.setState(8);
		Document.notifier.fire(host);
	}

	/**
	 * Keeps exactly one element marked as hovered: the previous one is unchecked, then the element
	 * of the nearest view is checked, with a notification for each change.
	 */
	public void mouseDragged(MouseEvent event, Vec mouse, ViewPort current) {
		if (editor != null) {
			return;
		}

		if (history == null) {
			history = host.pointBuilder;
		}
		int y = event.getY();
		int x = event.getX();

		if (hovered != null) {
			hovered.setChecked(false);
			Document.notifier.fire(host);
		}
		ElementView c = current.getGraphicNear(x,y);
		if (c != null) {
			hovered = c.element;
		} else {
			hovered = null;
		}
		if (hovered != null) {
			hovered.setChecked(true);
			Document.notifier.fire(host);
		}
	}

	public void keyPressed(KeyEvent e) {
		if (handler != null)
			handler.keyPressed(e);
	}

	/**
	 * Because && binds tighter than ||, Enter ends editing whatever handler is active, while
	 * Escape ends it only for the edit handler. Any other key is shown in the status bar.
	 */
	public void keyReleased(KeyEvent e) {
		if (handler != null)
			handler.keyTyped(e);

		if ((handler == editHandler) && (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				|| (e.getKeyCode() == KeyEvent.VK_ENTER)) {
			editor = null;
			host.setState(3);
			Document.notifier.fire(host);
			handler = null;
		} else {
			host.setStatus("" + e.getKeyChar());
			host.setState(10);
			Document.notifier.fire(host);
		}
	}

	public void keyTyped(KeyEvent e) {
		if (handler != null)
			handler.keyReleased(e);
	}
	
	public PGElement getElement() {
		return element;
	}

	/** Gives the move handlers access to the host. */
	Document getHost() {
		return host;
	}

	public void onEnter() {
		super.onEnter();
		host.toolbar.statusBar.setState(2);
	}

	
	/**
	 * Loaded on the first press that finds nothing near the click, then cached for later presses.
	 */
	public static Class dockablePGClass;
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
	 * need no try block.
	 */
	public static Class classForName(String name) {
	    try {
	      return Class.forName(name);
	    }
	    catch (ClassNotFoundException e) {
	      throw new NoClassDefFoundError(e.getMessage());
	    }
	  }
}
