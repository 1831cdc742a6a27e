/*
 * Interaction mode that builds an angular bisector from two picked slot-1 elements. Picks and
 * cancellations work as in the angle mode. When the bisector accepts the selection, the mode
 * constructs the meet of the first two selected elements and adds it to the set. It also passes
 * the orientation from dragging, defines and attaches the bisector, then commits history and
 * resets. Before use it sets the construction's vector class to java.util.Vector, which is
 * resolved once and cached in a static field.
 */
package de.telnetec.modes;

import app.construction.ViewPort;
import app.construction.Point2;
import app.construction.ElementSet;
import app.construction.AngleHint;
import app.construction.Document;
import app.construction.Localizer;
import app.construction.PointConstruction;
import app.construction.PointBuilder;
import app.construction.AbstractMode;

import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public final class DefineAngularBisector extends AbstractMode {
	private PointConstruction secondPoint;
	private Vec secondPointPosition = new Vec();
	private PointConstruction firstPoint;
	/**
	 * Computed by the AngleHint while dragging and copied unchanged into bisector.orientation.
	 */
	private int orientationSign; 
	public PointBuilder selection;
	public AngularBisector bisector;
	private Vec firstPointPosition;
	
	public AngleHint hintDrawer = new AngleHint();

	public DefineAngularBisector() {
		firstPointPosition = new Vec();
	}

	/**
	 * Unlike the other modes, this one keeps the current selection. The vector class is loaded by
	 * name on the first call, and the cached static is reused afterwards.
	 */
	public void clearHandler() {
		super.clearHandler();
		selection = scene.pointBuilder;
		scene.construction.setVectorClass(
			vectorClass == null ? (vectorClass = classForName("java.util.Vector")) : vectorClass);
		firstPoint = null;
		secondPoint = null;
		bisector = new AngularBisector();
		bisector.setParent(scene.construction.getContext());
		scene.setStatus(
			Localizer.getMessage(
				getModeName()
					+ bisector.describeSelection(scene.construction.selection.getElements())));
		Document.notifier.fire(scene);
	}

	public void mouseReleased(MouseEvent e, Vec mp, ViewPort dc) {

		dc.dragObject(selection, e.getX(), e.getY());
		scene.construction.toggleSelection(selection);

		// Deselects from the front until one element remains, so only the newest pick counts.
		while (selection.size() > 1) {
			PGElement pt = selection.getAt(0);
			scene.construction.selectElement(pt, false);
			selection.remove(pt);
		}

		if (selection.countSlot1() == 1) {
			if (firstPoint == null) {
				firstPoint = selection.getSlot1(0);
				dc.persistence.dragTo(e.getX(), e.getY(), firstPointPosition);
			} else {
				secondPoint = selection.getSlot1(0);
				dc.persistence.dragTo(e.getX(), e.getY(), secondPointPosition);
				// The same element picked twice cancels the pair and hides the hint.
				if (firstPoint == secondPoint) {
					firstPoint = null;
					secondPoint = null;
					dc.removeLayer(hintDrawer);
				}
			}
		}

		ElementSet elements = scene.construction.selection.getElements();
		// Requires a single slot-1 pick and the bisector's acceptance of the selection; otherwise
		// the release just notifies listeners.
		if (selection.countSlot1() == 1 && bisector.acceptsDefinition(elements)) {
			scene.construction.setVectorClass(
				vectorClass == null ? (vectorClass = classForName("java.util.Vector")) : vectorClass);

			// The meet is built from the first two elements in the selection and appended to it,
			// so the bisector is defined from both elements plus their meet point.
			elements.add(scene.construct(new Meet(), new PGElement[] { elements.getAt(0), elements.getAt(1) }, false));

			// pass on the orientation picked while dragging
			bisector.orientation = orientationSign;

			bisector.defineFrom(elements);
			PGElement elems[] = bisector.getOutput();
			bisector.recompute();
			bisector.onDetach();
			bisector.onAttach();
			scene.findElement(elems[0]);

			// Fresh bisector and cleared picks, so the next release starts over.
			bisector = new AngularBisector();
			bisector.setParent(scene.construction.getContext());
			firstPoint = null;
			secondPoint = null;
			dc.removeLayer(hintDrawer);
			scene.history.commit();
			Document.notifier.fire(scene);
		} else {
			Document.notifier.fire(scene);
		}

		// The status key is the mode name plus the bisector's kind for the current selection.
		scene.setStatus(Localizer.getMessage(getModeName() + bisector.getKind(elements)));
	}

	/**
	 * After the first pick, this tracks the element under the cursor as secondPoint. Once it
	 * differs from firstPoint, it updates orientationSign, shows the hint and notifies listeners.
	 */
	public void mouseDragged(MouseEvent e, Vec mp, ViewPort dc) {

		dc.dragObject(selection, e.getX(), e.getY());

		if (firstPoint != null) {
			selection.remove(firstPoint);
			if (selection.countSlot1() != 1 && secondPoint != null) {
				secondPoint = null;
				dc.removeLayer(hintDrawer);
			}
			if (selection.countSlot1() == 1) {
				secondPoint = selection.getSlot1(0);
			}
			if (firstPoint != null && secondPoint != null && firstPoint != secondPoint) {
				dc.persistence.dragTo(e.getX(), e.getY(), secondPointPosition);
				orientationSign =
					hintDrawer.computeOrientation(dc, firstPoint, secondPoint,
							firstPointPosition, secondPointPosition);

				dc.addLayer(hintDrawer);
				Document.notifier.fire(scene);
			}
		}
	}

	/**
	 * Fixed key prefix for this mode's status messages.
	 */
	public String getModeName() {
		return "define.de.cinderella.algorithms.AngularBisector";
	}

	public void applyLabel(Document drawScene) {
	}

	public void mouseClicked(MouseEvent e, Vec mp, ViewPort dc) {
	}
	public static Class vectorClass;

	/**
	 * Wraps the checked ClassNotFoundException in a NoClassDefFoundError so the lookup can sit
	 * inside an expression without a try block.
	 */
	public static Class classForName(String str) {
		try {
			return Class.forName(str);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
