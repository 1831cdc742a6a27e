package de.telnetec.algorithms;

import app.construction.ElementData;
import app.construction.ElementSet;
import app.construction.Draggable;
import app.construction.ExtendedAlgorithm;
import app.construction.IncidenceConstraint;
import app.construction.Point2;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/** A circle through 3 points.
  * The CircleBy3 algorithm inherits form ConicBy5. */

public class CircleBy3 extends ConicBy5 implements Definable {

	/** Set the three points defining the circle. */
	public void setInputs(PGElement[] a) {
		// super.setInputs is not called. The array is cloned, so later changes to the caller's
		// array do not reach inputs.
		inputs = (PGElement[]) a.clone();
		try {
			point1 = ((Point2)inputs[0]).coordinates;
			point2 = ((Point2)inputs[1]).coordinates;
			point3 = ((Point2)inputs[2]).coordinates;
			// The parent must be Draggable, or the cast fails and the trace is printed.
			start = ((Draggable)parent).getStart();
			end = ((Draggable)parent).getEnd();
		}
		catch (Exception ex) {ex.printStackTrace();}
	}

	/** Return the created ElementData. */
	public PGElement[] createElements() {
	    outputs = new PGElement[] {new ElementData()};
		transform = ((ElementData)outputs[0]).matrix;
		outputs[0].construction = this;
		((ElementData)outputs[0]).setParent(parent);
		return outputs;
	}

	/** Circle is allowed to be selected or free. */
	public int getKind(ElementSet selection) {
		// Fewer than three selected gives count + 1, for example 2 gives 3. Three or more gives 0.
		if (selection.count()<3)
			return selection.count()+1;
		else
			return 0;
	}

	/** Set from selected points. */
	public void defineFrom(ElementSet selection) {
		setInputs(new PGElement[] {selection.getPoint(0), selection.getPoint(1),selection.getPoint(2)});
	}

	/** Validate selection for 3 selected points. */
	public boolean acceptsDefinition(ElementSet selection) {
		return selection.count()==3;
	}

	/** Add connecting edges of incidence constraints. */
	public void collectElement(Vector list, PGElement p) {
	    ExtendedAlgorithm on1 = new IncidenceConstraint();
		on1.setInputs(new PGElement[] {inputs[0], outputs[0]});
		on1.createElements();
		on1.recompute();
		list.addElement(on1);

		ExtendedAlgorithm on2 = new IncidenceConstraint();
		on2.setInputs(new PGElement[] {inputs[1], outputs[0]});
		on2.createElements();
		on2.recompute();
		list.addElement(on2);

		ExtendedAlgorithm on3 = new IncidenceConstraint();
		on3.setInputs(new PGElement[] {inputs[2], outputs[0]});
		on3.createElements();
		on3.recompute();
		list.addElement(on3);
	}
}
