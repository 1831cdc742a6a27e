package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.AttributeReader;
import app.construction.ElementData;
import app.construction.ElementFilter;
import app.construction.ElementSet;
import app.construction.ElementType;
import app.construction.EvalState;
import app.construction.Matrix3;
import app.construction.Locatable;
import app.construction.Point2;
import app.construction.VisibleElementFilter;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/** The circle by center and fixed radius. */

public class CircleByFixedRadius extends AbstractAlgorithm
	implements MultiAddable, Definable, Locatable {

	/** The created circle. */
	public ElementData circleElement;
	/** The center of the circle. */
	public Point2 centerElement;
	public Matrix3 transform;
	public Vec center;

	private Complex radius = new Complex();
	private Complex radiusInput = new Complex();

	public Complex getPosition() {
		return new Complex(2, 0);
	}

	/**
	 * radius holds the square of the input, for example 3 gives 9. That squared value is what
	 * projectComplex receives.
	 */
	public void setPosition(Complex gdv) {
		radiusInput.assign( gdv );
		radius.assign( radiusInput ).multiply(radiusInput);
	}

	public String getLabel() {
		return "CircleFixedRadius";
	}

	public void recompute() {
	    this.parent.projectComplex(center, radius, transform);
		// The circle takes the centre's state after every recalculation.
		transform.setComplex(center.complex);
	}

	/** Set the center point. */
	public void setInputs(PGElement[] a) {
	    super.setInputs(a);
		try {
			centerElement = (Point2)inputs[0];
		}
		catch (Exception ex) {ex.printStackTrace();}
		center = centerElement.coordinates;
	}

	/** Return the created ElementData. */
	public PGElement[] createElements() {
	    outputs = new PGElement[] {new ElementData()};
		circleElement =  (ElementData)outputs[0];
		transform = circleElement.matrix;
		outputs[0].construction = this;
		((ElementData)outputs[0]).setParent(parent);
		return outputs;
	}

	/** Set from selected points. */
	public void defineFrom(ElementSet selection) {
		setInputs(new PGElement[] {selection.getPoint(0)});
	}

	/** Validate selection for one selected point. */
	public boolean acceptsDefinition(ElementSet selection) {
		return selection.count() == 1;
	}

	public int getArity() {
		return 2;
	}

	public ElementFilter getTemplate() {
		return VisibleElementFilter.getInstance();
	}

	public int getTrailingArgCount() {
		return 1;
	}

	public void setTrailingArgs(Vector arguments) {
		// Trailing arguments carry the squared value; radiusInput is its root, as setPosition keeps it.
		radius.assign((Complex) arguments.elementAt(0));
		radiusInput.assign(radius).sqrt();
	}

	public void prepareArgs(Vector trailingArgs) {
		trailingArgs.addElement(radius);
	}

	public String joinInputNames(AttributeReader names) {
		StringBuffer result = new StringBuffer();
		result.append(super.joinInputNames(names));
		// The text form carries the unsquared radiusInput, while prepareArgs passes the squared
		// radius.
		result.append(";").append(radiusInput.toText());
		return result.toString();
	}

	public int getKind(ElementSet selection) {
		return 0;
	}

	/**
	 * Registers radius with both base and state. unapplyOutputs removes it from the same two.
	 */
	public void applyOutputs(ElementType base, EvalState state) {
		base.addItem (radius);
		state.addItem (radius);
	}

	public void unapplyOutputs(ElementType base, EvalState state) {
		base.removeItem (radius);
		state.removeItem (radius);
	}
}
