/*
 * Builds an angle mark by one of two routes, chosen by the first release. Three successive slot-0
 * picks define an AngleMark directly. Two distinct slot-1 picks instead build their meet point and
 * a fixed-radius circle around it. On each picked element the circle intersection nearer that
 * element's click is kept, and an AngleMark is built on the meet point, both intersections and a
 * new Angle. firstStepActive and secondStepActive hold the mode in the route that started until it
 * completes or is cancelled. Dragging sets orientationSign, which decides which element feeds
 * which intersection and the angle input order.
 */
package de.telnetec.modes;

import app.construction.ViewPort;
import app.construction.Algorithm;
import app.construction.FlatElement;
import app.construction.Point2;
import app.construction.ElementSet;
import app.construction.ElementData;
import app.construction.AngleHint;
import app.construction.Document;
import app.construction.Localizer;
import app.construction.AbstractGeometry;
import app.construction.PointConstruction;
import app.construction.PointBuilder;
import app.construction.AbstractMode;

import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.AngleMark;
import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public final class DefineAngleMark extends AbstractMode {
	/**
	 * Slot-0 picks of the three-pick route, filled in this order and all cleared after a mark is
	 * built.
	 */
	private Point2 firstRef;
	private Point2 secondRef;
	private Point2 thirdRef;
	private PointConstruction secondPoint;
	private Complex orientationComplex = new Complex();
	private Vec secondPointPosition = new Vec();
	private PointConstruction firstPoint;
	public int orientationSign;
	public PointBuilder selection;
	public AngleMark angleMark;
	private Vec firstPointPosition = new Vec();
	/**
	 * Scratch vectors for dehomogenized intersection candidates and the meet point.
	 */
	private Vec thirdPointPosition= new Vec();
	private Vec intersectionPosition= new Vec();
	private Vec frame= new Vec();

	/**
	 * True while the two-pick route is in progress; it blocks the three-pick route in
	 * mouseReleased.
	 */
	private boolean secondStepActive = false;
	/**
	 * True while the three-pick route is in progress; it blocks the two-pick route in
	 * mouseReleased.
	 */
	private boolean firstStepActive = false;
	
	public AngleHint hintDrawer = new AngleHint();

	/**
	 * Resets both routes and their flags and creates a fresh AngleMark parented to the
	 * construction context; the status key is the class name followed by 0.
	 */
	public void clearHandler() {
		super.clearHandler();

		scene.construction.flushSelection();
		selection = scene.pointBuilder;
		firstPoint = null;
		secondPoint = null;
		thirdRef = secondRef = firstRef = null;
		secondStepActive = false;
		firstStepActive = false;
		angleMark = new AngleMark();
		angleMark.setParent(scene.construction.getContext());
		scene.setStatus(Localizer.getMessage
				(getClassName() + 0));
		Document.notifier.fire(scene);
	}

	/**
	 * Fills the next empty reference with the current slot-0 pick. Repeating the first element at
	 * step two clears both references and leaves the route. Repeating the second at step three
	 * drops only the second and third, so the route stays active. A third pick equal to the first
	 * clears all three.
	 */
	private void selectAngleArms(ViewPort dc) {
		if(firstRef==null)
			firstRef = selection.getSlot0(0);
		else if(secondRef==null) {
			secondRef = selection.getSlot0(0);
			if(secondRef==firstRef) {
				secondRef = firstRef= null;
				firstStepActive = false;
			}
		} else if(thirdRef==null) {
			thirdRef = selection.getSlot0(0);
			if(thirdRef==secondRef) {
				thirdRef =  secondRef= null;
			} else if(thirdRef==firstRef) {
				thirdRef =  secondRef =  firstRef= null;
				firstStepActive = false;
			} else {
				// Inputs are given in the order second, first, third pick.
				angleMark.setInputs(new PGElement[] {
						secondRef, firstRef, thirdRef });
				angleMark.recompute();
				angleMark.onDetach();
				angleMark.onAttach();

				PGElement []elems = angleMark.getOutput();
				PGElement elem = scene.findElement(elems[0]);
				// Replaces the used AngleMark, clears the references and selects the new mark
				// element, ending the route.
				angleMark = new AngleMark();
				angleMark.setParent(scene.construction.getContext());
				thirdRef =  secondRef =  firstRef= null;
				
				dc.removeLayer(hintDrawer);
				scene.history.commit();
				scene.construction.selectElement(elem,true);
				secondStepActive = false;
				firstStepActive = false;
			}
		}
		Document.notifier.fire(scene);
	}

	/**
	 * Records each slot-1 pick with its click position; those positions later choose which circle
	 * intersection to keep.
	 */
	private void placeAngleMark(MouseEvent e, ViewPort dc) {
		if (firstPoint == null) {
			firstPoint = selection.getSlot1(0);
			dc.persistence.dragTo(e.getX(), e.getY(), firstPointPosition);
		} else {
			secondPoint = selection.getSlot1(0);
			dc.persistence.dragTo(e.getX(), e.getY(), secondPointPosition);
			// The same element picked twice cancels the pair and leaves the two-pick route.
			if (firstPoint == secondPoint) {
				firstPoint = null;
				secondPoint = null;
				dc.removeLayer(hintDrawer);
				secondStepActive = false;
			} 
		}

		ElementSet elements = scene.construction.selection.getElements();
		// Builds only once two distinct elements are held; until then the release just notifies
		// listeners.
		if (firstPoint != null && secondPoint != null) {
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

			// shift both click positions slightly relative to the meet point
			frame.assign(meetPt.coordinates);
			frame.dehomogenize();
			firstPointPosition.dehomogenize();
			secondPointPosition.dehomogenize();
			firstPointPosition.subtract(frame);
			firstPointPosition.offset(.001, 0);
			firstPointPosition.add(frame);
			secondPointPosition.subtract(frame);
			secondPointPosition.offset(.001, 0);
			secondPointPosition.add(frame);

			ElementSet els= new ElementSet();	
			els.add(meetPt);
			// Circle around the meet point in the Euclidean model, with its position set to the
			// complex value 0.1.
			Algorithm circle = new CircleByFixedRadius();
			circle.setParent(AbstractGeometry.euclideanModel);
			((Definable) circle).defineFrom(els);
			PGElement circles[] = circle.getOutput();
			((CircleByFixedRadius)circle).setPosition(new Complex(.1, 0));
			circle.recompute();
			circle.onDetach();
			circle.onAttach();
			ElementData arCircle = (ElementData) scene.findElement(circles[0]);

			if (arCircle.getAppearance() != null) {
				arCircle.getAppearance().setPlane(0);
			}

			// intersect 1st hint 
			ElementSet firstHintInputs = new ElementSet();
			firstHintInputs.add(arCircle);
			if(orientationSign==-1)
				firstHintInputs.add(firstPoint);
			else
				firstHintInputs.add(secondPoint);
			Algorithm intersection = new IntersectionConicLine();
			((Definable) intersection).defineFrom(firstHintInputs);
			PGElement []elems = intersection.getOutput();

			intersection.recompute();
			intersection.onDetach();
			intersection.onAttach();

			firstPointPosition.dehomogenize();
			secondPointPosition.dehomogenize();
			thirdPointPosition.assign(((FlatElement) elems[0]).coordinates).dehomogenize();
			intersectionPosition.assign(((FlatElement) elems[1]).coordinates).dehomogenize();
			// Each of the two intersection outputs is measured against the click on the same
			// element; when the distances are equal, elems[1] is kept.
			double dist1, dist2;
			if(orientationSign==-1){
				dist1 = firstPointPosition.distance(thirdPointPosition);
				dist2 = firstPointPosition.distance(intersectionPosition);
			} else {
				dist1 = secondPointPosition.distance(thirdPointPosition);
				dist2 = secondPointPosition.distance(intersectionPosition);
			}
			//choose the nearer one
			PGElement nearer;
			if (dist1 < dist2) {
				nearer = elems[0];
				
			} else{
				nearer = elems[1];
			} 
			FlatElement arPoint1 = (FlatElement) scene.findElement(nearer);

			if (arPoint1.getAppearance() != null) {
				arPoint1.getAppearance().setPlane(0);
			}

			// intersect 2nd  hint 
			ElementSet secondHintInputs = new ElementSet();
			secondHintInputs.add(arCircle);
			if(orientationSign!=-1)
				secondHintInputs.add(firstPoint);
			else
				secondHintInputs.add(secondPoint);
			intersection = new IntersectionConicLine();
			((Definable) intersection).defineFrom(secondHintInputs);
			elems = intersection.getOutput();
			intersection.recompute();
			intersection.onDetach();
			intersection.onAttach();

			thirdPointPosition.assign(((FlatElement) elems[0]).coordinates).dehomogenize();
			intersectionPosition.assign(((FlatElement) elems[1]).coordinates).dehomogenize();
			// The condition is inverted from the first hint, so the distance is measured from the
			// click on the element this intersection uses.
			if(orientationSign!=-1){
				dist1 = firstPointPosition.distance(thirdPointPosition);
				dist2 = firstPointPosition.distance(intersectionPosition);
			} else {
				dist1 = secondPointPosition.distance(thirdPointPosition);
				dist2 = secondPointPosition.distance(intersectionPosition);
			}
			//choose the nearer one
			if (dist1 < dist2) {
				nearer = elems[0];
			} else{
				nearer = elems[1];
			} 
			FlatElement arPoint2 = (FlatElement) scene.findElement(nearer);

			if (arPoint2.getAppearance() != null) {
				arPoint2.getAppearance().setPlane(0);
			}

			// set the clockwise attribute from the turn between start and end point
			elements.add(meetPt);	
			Angle angle = new Angle();
			angle.setParent(scene.construction.getContext());

			// Same ordering rule as the single angle: a sign of 1 puts secondPoint first.
			if (orientationSign == 1) {
				angle.setInputs(new PGElement[] {
						secondPoint, firstPoint, meetPt });
			} else
				angle.setInputs(new PGElement[] {
						firstPoint, secondPoint, meetPt });

			elems = angle.getOutput();
			// The first recompute and attach fill startPoint and endPoint; the determinant's
			// imaginary part then sets clockwise before a second recompute and reattach.
			angle.recompute();
			angle.onAttach();
			orientationComplex.setDeterminant(Vec.ORIGIN, angle.startPoint, angle.endPoint);
			angle.clockwise = orientationComplex.im > 0;

			angle.colorAttribute = true;
			angle.recompute();
			angle.onDetach();
			angle.onAttach();

			// AngleMark ...
			PGElement angl = scene.findElement(elems[0]);
			// The mark takes the meet point, the arc point nearer each click, and the new angle
			// element.
			angleMark.setInputs(new PGElement[] {  meetPt,arPoint1,arPoint2,angl });
			angleMark.recompute();
			angleMark.onDetach();
			angleMark.onAttach();

			elems = angleMark.getOutput();
			PGElement elem = scene.findElement(elems[0]);

			// Fresh AngleMark and cleared picks; both flags are dropped so either route can start
			// next.
			angleMark = new AngleMark();
			angleMark.setParent(scene.construction.getContext());
			firstPoint = null;
			secondPoint = null;
			dc.removeLayer(hintDrawer);
			scene.history.commit();
			scene.construction.selectElement(elem,true);

			Document.notifier.fire(scene);
			
			secondStepActive = false;
			firstStepActive = false;
		} else {
			Document.notifier.fire(scene);
		}
	}

	public void mouseReleased(MouseEvent e, Vec mp, ViewPort dc) {

		dc.dragObject(selection, e.getX(), e.getY());
		scene.construction.toggleSelection(selection);
		
		// countSlot0() drives the three-point flow and countSlot1() drives the two-element flow. Each
		// runs only while the other flag is clear.
		if(selection.countSlot0()==1) {// intersecting/marking lines?
			if(!secondStepActive) {
				firstStepActive = true;
				selectAngleArms(dc);
			}
		}
		
		if(selection.countSlot1()==1) // marking point
			if(!firstStepActive) {
				secondStepActive = true;
				placeAngleMark(e,dc);
			}
	}

	/**
	 * After a first pick, this tracks the element under the cursor as secondPoint. Once it differs
	 * from firstPoint, it records the drag position, recomputes orientationSign and shows the
	 * hint.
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
			}
		}
	}

	public void applyLabel(Document drawScene) {
	}

	public void mouseClicked(MouseEvent e, Vec mp, ViewPort dc) {
	}
}
