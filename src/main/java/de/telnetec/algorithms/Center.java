package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.Draggable;
import app.construction.ElementData;
import app.construction.ElementSet;
import app.construction.Matrix3;
import app.construction.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/** The Center class creates the center point of an element. */

public class Center extends AbstractAlgorithm implements Definable {

	/** The geometry state of the input element. */
	public Matrix3 transform;

	/** The position of the center point as an output element. */
	public Vec centerPoint;

	public void recompute() {
		// A draggable parent places the centre itself. Otherwise the centre comes from the
		// transform. Either way, it takes the transform's state.
		if (parent instanceof Draggable) {
			((Draggable)parent).paintHandle(transform, centerPoint);
			centerPoint.setComplex(transform.complex);
		} else {
			centerPoint.setCenterOf(transform);
			centerPoint.setComplex(transform.complex);
		}
	}

	/** Set the input element. */
	public void setInputs(PGElement[] a) {
	    super.setInputs(a);
		try {
			// inputs[0] must be an ElementData. On a failed cast, the trace is printed and
			// transform keeps its previous value.
			transform = ((ElementData)inputs[0]).matrix;
		}
		catch (Exception ex) {ex.printStackTrace();}
	}

	/** Return the center point. */
	public PGElement[] createElements() {
	    outputs = new PGElement[] {new Point2()};
		outputs[0].construction = this;
		centerPoint = ((Point2)outputs[0]).coordinates;
		return outputs;
	}

	public int getKind(ElementSet selection) {
		// 0 when more than one conic is selected.
		if (selection.conicCount()>1)
			return 0;
		else return 1;
	}

	/** Set from selection. */
	public void defineFrom(ElementSet selection) {
		setInputs(new PGElement[] {selection.getConic(0)});
	}

	/** Check the selection for validity. */
	public boolean acceptsDefinition(ElementSet sel) {
		// Exactly one conic is required, and defineFrom takes it as the sole input.
		return (sel.conicCount()==1);
	}
}
