/*
 * Interaction mode that measures the angle between two picked elements. Each mouse release keeps
 * one newly picked element. Two distinct slot-1 picks that the Angle accepts produce their meet
 * point, an Angle through it, and a text label pinned near it. The mode then commits history and
 * resets for the next angle. Dragging after the first pick tracks a second element and obtains an
 * orientation sign from the AngleHint, which later fixes the order of the angle inputs.
 * clearHandler must run first because it sets selection and angle.
 */
package de.telnetec.modes;

import app.construction.ViewPort;
import app.construction.Algorithm;
import app.construction.Point2;
import app.construction.ElementSet;
import app.construction.AngleHint;
import app.construction.DragTool2;
import app.construction.Document;
import app.construction.Localizer;
import app.construction.PointConstruction;
import app.construction.PointBuilder;
import app.construction.AbstractMode;

import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public final class DefineAngle extends AbstractMode {
	/**
	 * Picked elements of the pending angle; both return to null after a construction or when the
	 * same element is picked twice.
	 */
	private PointConstruction secondPoint;
	/**
	 * Scratch value reused to compute the turn from the angle's start point to its end point.
	 */
	private Complex orientationComplex = new Complex();
	private Vec secondPointPosition = new Vec();
	private PointConstruction firstPoint;
	/**
	 * Written by mouseDragged; 1 puts secondPoint first in the angle inputs, and any other value
	 * puts firstPoint first.
	 */
	public int orientationSign;
	public PointBuilder selection;
	public Angle angle;
	private Vec firstPointPosition = new Vec();

	public AngleHint hintDrawer = new AngleHint();

	/**
	 * Drops all pick state and creates a fresh Angle parented to the construction context; the
	 * status key is the class name plus the angle's description of the current selection.
	 */
	public void clearHandler() {
		super.clearHandler();

		scene.construction.flushSelection();
		selection = scene.pointBuilder;
		firstPoint = null;
		secondPoint = null;
		angle = new Angle();
		angle.setParent(scene.construction.getContext());
		scene.setStatus(Localizer.getMessage
				(getClassName() + angle.describeSelection(scene.construction.selection.getElements())));
		Document.notifier.fire(scene);
	}

	public void mouseReleased(MouseEvent e, Vec mp, ViewPort dc) {

		dc.dragObject(selection, e.getX(), e.getY());
		scene.construction.toggleSelection(selection);

		// Leaves only the newest element in the builder, so each release contributes exactly one
		// pick.
		trimSelection();
		
		if (selection.countSlot1() == 1) {
			if (firstPoint == null) {
				firstPoint = selection.getSlot1(0);
				dc.persistence.dragTo(e.getX(), e.getY(), firstPointPosition);
			} else {
				secondPoint = selection.getSlot1(0);
				// Picking the first element again cancels the pending pair and hides the hint.
				if (firstPoint == secondPoint) {
					firstPoint = null;
					secondPoint = null;
					dc.removeLayer(hintDrawer);
				} else
					dc.persistence.dragTo(e.getX(), e.getY(), secondPointPosition);
			}
		}

		ElementSet elements = scene.construction.selection.getElements();
		// The construction needs both a single slot-1 pick and the Angle's acceptance of the whole
		// selection; otherwise the release only notifies listeners.
		if (selection.countSlot1() == 1 && angle.acceptsDefinition(elements)) {
			scene.construction.flushSelection();

			Algorithm meet = new Meet();
			((Definable) meet).defineFrom(elements);
			PGElement meets[] = meet.getOutput();
			meet.recompute();
			meet.onDetach();
			meet.onAttach();
			Point2 meetPt = (Point2) scene.findElement(meets[0]);
			if (meets[0].getAppearance() != null) {
				meets[0].getAppearance().setPlane(0);
			}
			// The label is drawn three planes above the meet point, whose plane was just set to 0.
			int meetLayer = meetPt.getAppearance().plane + 3;

			elements.add(meetPt);

			// The input order follows the drag orientation; for example, a sign of 1 with picks A
			// then B gives inputs B, A, meet point.
			if (orientationSign == 1) {
				angle.setInputs(new PGElement[] {
						secondPoint, firstPoint, meetPt });
			} else
				angle.setInputs(new PGElement[] {
						firstPoint, secondPoint, meetPt });

			PGElement elems[] = angle.getOutput();
			// This first recompute and attach fill startPoint and endPoint, which the determinant
			// below needs.
			angle.recompute();
			angle.onAttach();

			// set the clockwise attribute from the turn between start and end point
			orientationComplex.setDeterminant(Vec.ORIGIN, angle.startPoint, angle.endPoint);
			angle.clockwise = orientationComplex.im > 0;

			angle.colorAttribute = true;
			// Recomputes and reattaches because clockwise and colorAttribute were changed after
			// the first pass.
			angle.recompute();
			angle.onDetach();
			angle.onAttach();

			PGElement angl = scene.findElement(elems[0]);

			// Attach text ...

			Text text = new Text();
			elems = text.getOutput();
			elems[0].setDrawContext(scene);

			// The label text embeds the names of both picked elements and of the new angle element
			// in the markup the Text reads.
			text.setText("<)@$\"" + firstPoint.name + "\"@$\"" + secondPoint.name
					+ "\"= @#\"" + angl.name + "\"");

			DragTool2.attachElement(text.getAppearance(), meetPt, meetLayer);
			text.recompute();
			scene.findElement(elems[0]);

			// Starts a fresh Angle and clears the picks so the next release begins a new angle.
			angle = new Angle();
			angle.setParent(scene.construction.getContext());
			firstPoint = null;
			secondPoint = null;
			dc.removeLayer(hintDrawer);
			scene.history.commit();
			Document.notifier.fire(scene);
		} else {
			Document.notifier.fire(scene);
		}

		scene.setStatus(Localizer.getMessage
				(getClassName() + angle.getKind(elements)));
	}

	/**
	 * Deselects from the front while more than one element remains; for example, builder [A, B, C]
	 * deselects A, then B, and leaves C.
	 */
	private void trimSelection() {
		while (selection.size() > 1) {
			PGElement pt = selection.getAt(0);
			scene.construction.selectElement(pt, false);
			selection.remove(pt);
		}
	}

	/**
	 * Acts only after a first pick. Removing firstPoint lets the element under the cursor become
	 * the second candidate, and the hint appears while exactly one slot-1 element is held.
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
				dc.addLayer(hintDrawer);
			}
			if (secondPoint != null && firstPoint != secondPoint) {
				dc.persistence.dragTo(e.getX(), e.getY(), secondPointPosition);
				orientationSign = 
					hintDrawer.computeOrientation(dc, firstPoint, secondPoint,
							firstPointPosition, secondPointPosition);
			}
		}

		Document.notifier.fire(scene);
	}

	public void applyLabel(Document drawScene) {
	}

	public void mouseClicked(MouseEvent e, Vec mp, ViewPort dc) {
	}
}
