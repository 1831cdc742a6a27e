/*
 * Moves a point with the mouse. hits finds the graphic under the cursor and records the press time
 * and position, press binds the element's MovablePoint and starts the drag, drag updates the
 * position, and release either records the move as an undoable action or, for a click, moves the
 * point back to source and dispatches the click. The fields carry state between these calls, so
 * they must come in that order.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class PointDragHandler implements MouseHandler {

	public PointDragHandler(ClickDetector detector) {
		clickDetector = detector;
	}

	public PointDragHandler() {
		this(null);
	}

	/**
	 * Sets the detector used to recognize clicks among presses and drags. If null, click detection is off.
	 * 
	 * @param det
	 *            the click detector, which can detect clicks among presses and drags.
	 */
	public void setClickDetector(ClickDetector det) {
		clickDetector = det;
	}

	/**
	 * hits must have succeeded just before, so hitResult is set. The element's construction must
	 * be MovablePoint.
	 */
	public void press(MouseEvent e, Vec point2d, ViewPort usedView, Document c) {
		canvas = c;
		target = ((ElementView) hitResult).element;
		pointHandle = (MovablePoint) target.construction;

		source.assign(0, 0, 0);
		moved = false;
		final PGElement hitTarget = target;

		Callback callback = new Callback() {
			public boolean execute() {
				if (hitTarget.construction instanceof MovablePoint) {
					canvas.construction.clearDependencies((MovablePoint) hitTarget.construction);
					canvas.ports.updateViews();
					canvas.construction.updateObjects();
					canvas.construction.updateLocusObjects();
					canvas.construction.connectPending(hitTarget);
					canvas.ports.updateViews();
					Document.notifier.fire(canvas);
				}
				return true;
			}
		};
		action = new DragAction(canvas, callback, target);

		c.construction.selectElement(target, true);
		pointHandle.setPosition(target, point2d);
		// dragState.active stays 1 for the drag and is reset to 0 in both release branches.
		c.dragState.active = 1;
		c.setDragPoint(pointHandle);
		if (!c.construction.blocking) {
			source.assign(point2d);
		}
	}

	public void drag(MouseEvent e, Vec point2d, ViewPort usedView) {
		dragImpl(point2d);
	}

	public void release(MouseEvent e, Vec point2d, ViewPort usedView) {
		if (isClick(e)) {
			dragImpl(source);
			canvas.dragState.active = 0;
			// The click point is the midpoint of press and release, e.g. x 100 and 104 give 102.
			int x = (e.getX() + pressX) / 2;
			int y = (e.getY() + pressY) / 2;
			usedView.persistence.dragTo(x, y, pos);
			ClickDetector.dispatch(canvas, usedView, x, y, pos);
		} else {
			pointHandle.setPosition(target, point2d);
			canvas.dragState.active = 0;
			canvas.setDragPoint(pointHandle);
			canvas.construction.selectElement(target, false);

			action.finish();
			canvas.history.pushUndo(action);
		}
	}

	private boolean isClick(MouseEvent e) {
		if (clickDetector == null)
			return false;// detection is switched off

		// A click needs the press within maxGap of the detector's time, at most maxDuration ms of
		// holding, and movement within maxDistance; distances are compared squared, so with
		// maxDistance 3 a move of (2,2) gives 8 ≤ 9.
		if (pressTime - clickDetector.getTime() > clickDetector.maxGap)
			return false;
		if (System.currentTimeMillis() - pressTime > clickDetector.maxDuration)
			return false;
		if ((e.getX() - pressX) * (e.getX() - pressX) + (e.getY() - pressY) * (e.getY() - pressY) > clickDetector.maxDistance
				* clickDetector.maxDistance)
			return false;

		return true;
	}

	private void dragImpl(Vec point2d) {
		pointHandle.setPosition(target, point2d);
		canvas.setDragPoint(pointHandle);
		canvas.ports.revalidateViews();
		canvas.ports.repaintViews();
		if (!moved) {
			// On the first move only, the point is stepped from source toward point2d in tenths of
			// the way; moved then prevents repeats.
			for (double t = 0.0; t < 1.0; t += 0.1) {
				pos.interpolate(source, point2d, t);
				pointHandle.setPosition(target, pos);
				canvas.setDragPoint(pointHandle);
			}
		}
		moved = true;
	}

	public boolean hits(MouseEvent e, Vec point2d, ViewPort usedView) {
		hitResult = usedView.getGraphicNear(e.getX(), e.getY());
		// Only elements whose isModified is true can be grabbed; the recorded press data feeds
		// isClick.
		if (hitResult != null && hitResult.element.isModified()) {
			pressTime = System.currentTimeMillis();
			pressX = e.getX();
			pressY = e.getY();

			return true;
		} else {
			return false;
		}
	}

	private long pressTime;
	private int pressX;
	private int pressY;

	private Vec pos = new Vec();

	private ClickDetector clickDetector;

	private PGElement target;

	private MovablePoint pointHandle;

	private Vec source = new Vec();

	private boolean moved;

	private Document canvas;

	public static Document getCanvas(PointDragHandler pointDragHandler) {
		return pointDragHandler.canvas;
	}

	private DragAction action;

	private ElementView hitResult;

}
