/*
 * Creates, on first evaluation, a labelled point that a Mass animation moves, plus a second point
 * named label + "_Vel" joined to it by an arrow segment driven by a Velocity animation. The
 * condition gives the label as a string, thenPart the position list and elsePart the velocity
 * list. Later evaluations with the same label find the existing element and return it unchanged.
 * While building, the document is disabled, and getResultType returns null whenever the document
 * is disabled, so evaluations during construction create nothing.
 */
package de.telnetec.geometry.formula;

import app.construction.ArrowSegment;
import app.construction.CindyScriptCompiler;
import app.construction.Document;
import app.construction.Element;
import app.construction.Matrix2;
import app.construction.Point2;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Segment;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Velocity;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpCreateMass extends Ternary {

	public OpCreateMass(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public Vec2 massSize = new Vec2();

	public boolean massVisible = true;
	public boolean previousLockState = false;

	/**
	 * Builds a Segment construction over the two points and lets the document construct it; the
	 * resulting element is cast to ArrowSegment.
	 */
	private ArrowSegment createSegment(PGElement startVec, PGElement endVec){
		ArrowSegment segmentElement = null;
		Segment segment =  new Segment();
		PGElement[] points = new PGElement[2];
		points[0] = startVec;
		points[1] = endVec;
		segmentElement = (ArrowSegment) kernel.getConstructionContext().construct(segment, points, true);
		return segmentElement;
	}
	
	/**
	 * Only a Vec2 from listOfPoint.self() sets the start position, normalized as a homogeneous
	 * vector; the kernel is disabled while the new point is found, renamed to label and looked up
	 * again, then enabled.
	 */
	private Point2 createVelocityPoint(String label, Matrix2 listOfPoint){

		Element initialPt = listOfPoint.self();
		Vec initPt = new Vec();
		if(initialPt instanceof Vec2){
			initPt.assignFrom2D((Vec2)initialPt).normalize();
		}
		FreePoint c = new FreePoint();
		c.createElements();
		c.setParent(kernel.getConstructionManager().getContext());
		c.setPosition(c.getOutput()[0], initPt);
		c.resetPosition();
		c.refresh();
		c.recompute();
		c.onDetach();
		c.getMinArgs();
		Point2 startPoint = (Point2)c.getOutput()[0];


		startPoint.appearance = null;

		previousLockState = kernel.enabled;
		kernel.setEnabled(false);
		Point2 pointElement = (Point2) kernel.getConstructionContext().findElement(startPoint);

		kernel.getConstructionManager().renameElement(pointElement, label);
		Point2 pointLocation = (Point2)kernel.getConstructionManager().getElementByLabel(label);
		pointLocation.moveTo(initPt, kernel.getConstructionManager());
		kernel.setEnabled(true);
		kernel.updateSelected(true);
		return pointLocation;
	}

	private void styleMassElement(PGElement massElement){
		massElement.getArrowHead().setType(1);
		massElement.getArrowHead().setHeadWidth(4);
		massElement.getArrowHead().setMode(3);
		massElement.getArrowHead().setHeadLength(100);
		massElement.appearance.setPlane(1);
		massElement.appearance.setLineSize(1);

	}

	public Element getResultType() {

		Document doc = kernel.getConstructionContext();
		if(condition==null || thenPart == null || !doc.enabled) {
			return null;
		}


		Element ele1 = condition.getResultType();
		Element ele2 = this.thenPart.getResultType();
		Element ele3 = elsePart.getResultType();

		if (ele1 != null && ele1.getKind()==13 
				&& ele2 != null && ele2.getKind() == 14 
				&& ele3 != null && ele3.getKind() == 14) {


			Matrix2 listOfPoints = (Matrix2)ele2;
			Matrix2 listOfVelocities = (Matrix2)ele3;



			Vec2 initPt = listOfPoints.toVec2();
			Vec2 initialVelocity = listOfVelocities.toVec2();

			// If either list cannot be read as a 2D vector, nothing is created and null is
			// returned.
			if( initPt != null && initialVelocity != null ){
				PGElement currentMass = kernel.getConstructionManager().getElementByLabel(((FormulaString)ele1).value);


				if(currentMass == null){
					doc.enabled = false;
					Point2 pointLocation = createVelocityPoint(((FormulaString)ele1).value, listOfPoints);
					// Placed at the point computed by Matrix2.subtract from the position list and
					// the velocity list.
					Point2 pointVelocity = createVelocityPoint(((FormulaString)ele1).value + "_Vel", 
							Matrix2.subtract( listOfPoints, listOfVelocities ));			



					ArrowSegment arrowSegment = createSegment(pointLocation, pointVelocity);

					Mass massAnimation = new Mass();

					massAnimation.setDocument(doc);

					pointLocation.addBehavior(massAnimation);
					// The point holds the behaviour and the behaviour holds the point, so both
					// links are set.
					massAnimation.point = pointLocation;


					doc.animator.add(massAnimation,3);
					doc.animator.add(massAnimation,5);



					massAnimation.vx = initialVelocity.xr;
					// The y component is negated, so a given velocity (1, 2) sets vx 1 and vy -2.
					massAnimation.vy = -initialVelocity.yr;


					Velocity velocityAnimation = new Velocity();

					velocityAnimation.setDocument(doc);

					arrowSegment.addBehavior(velocityAnimation);
					velocityAnimation.behavior = arrowSegment;
					velocityAnimation.point = pointLocation;
					velocityAnimation.target = pointVelocity;
					velocityAnimation.mass = massAnimation;
					// Mass and Velocity refer to each other through these two fields.
					massAnimation.velocity = velocityAnimation;

					doc.animator.add(velocityAnimation,5);

					styleMassElement(arrowSegment);
					pointVelocity.getLayerType().addElement(pointVelocity);
					arrowSegment.appearance.setLabeled(false);
					pointVelocity.appearance.setLineStyle(0x00);
					doc.ports.revalidateViews();
					// Re-enabled only after all parts are built and the views revalidated.
					doc.enabled = true;
					return pointLocation;	

				}else{
					// Position and velocity arguments are ignored here, whatever kind of element
					// carries the label.
					return currentMass;
				}
			}
		}
		return null;
	}

}
