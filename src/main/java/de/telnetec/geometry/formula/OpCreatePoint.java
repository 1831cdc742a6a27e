/*
 * Creates a free point with the label given by the left string and the position given by the right
 * list, or moves an existing point with that label. A new point is made from a FreePoint
 * construction, found in the document, renamed to the label with the kernel disabled, then given
 * the list through applyList. An existing element is updated only if it is a Point2; any other
 * element kind, or operands that are not a string and a list, give null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;
import app.construction.Point2;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpCreatePoint extends Binary {

	public OpCreatePoint(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public Vec2 pointSize = new Vec2();

	public boolean pointVisible = true;
	public boolean previousLockPoint = false;

	//left: label of point
	//right: position of point
	public Element getResultType() {

		// Nothing is created or moved unless kernel.enabled is true.
		if(left==null || right==null || !kernel.enabled) {
			return null;
		}

		Element ele1 = left.getResultType();
		Element ele2 = right.getResultType();

		if (ele1 != null && ele1.getKind()==13 
				&& ele2 != null && ele2.getKind() == 14) {


			Element ret = ele2.self();
			if(ret==null)
				return null;

			PGElement currentPoint = kernel.getConstructionManager().getElementByLabel(((FormulaString)ele1).value);


			if(currentPoint == null){

				Vec initialPt = new Vec();
				// A Vec is copied directly and a Vec2 lifted to homogeneous form; both are
				// normalized, and any other value leaves the default Vec.
				if(ret instanceof Vec){
					initialPt.assign((Vec)ret).normalize();
				}
				if(ret instanceof Vec2){
					initialPt.assignFrom2D((Vec2)ret).normalize();
				}
				FreePoint c = new FreePoint();
				c.createElements();
				c.setParent(kernel.getConstructionManager().getContext());
				c.setPosition(c.getOutput()[0], initialPt);
				c.resetPosition();
				c.refresh();
				c.recompute();
				c.onDetach();
				c.getMinArgs();
				PGElement pointElement = c.getOutput()[0];
				pointElement.appearance = null;

				previousLockPoint = kernel.enabled;
				kernel.setEnabled(false);
				PGElement newPoint = kernel.getConstructionContext().findElement(pointElement);

				kernel.getConstructionManager().renameElement(newPoint, ((FormulaString)ele1).value);
				PGElement pointLocation = kernel.getConstructionManager().getElementByLabel(((FormulaString)ele1).value);

				// The full list is applied after renaming, just as it is for an existing point.
				pointLocation.applyList(((Matrix2)ele2), kernel.getConstructionManager());
				kernel.setEnabled(true);
				kernel.updateSelected(true);

				return pointLocation;	
			}else if (currentPoint instanceof Point2) {

				currentPoint.applyList(((Matrix2)ele2), kernel.getConstructionManager());

				return currentPoint;	
			}
		}
		return null;
	}

}
