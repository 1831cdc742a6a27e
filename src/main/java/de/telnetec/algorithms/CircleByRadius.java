/*
 * Builds a circle from a center point and a complex radius value whose root is kept alongside,
 * with the circle matrix filled by the parent's projectComplex. Dragging runs as a cycle:
 * setPosition records the pointer, resetPosition fixes a start and end value, and setValue or
 * refresh move radiusPoint between them. The attribute 109 "radius" is read from the output
 * element, and the radius travels as a trailing argument when the element is saved or rebuilt.
 */
package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.Algorithm;
import app.construction.Attribute2;
import app.construction.AttributeReader;
import app.construction.BasicAttribute;
import app.construction.ElementData;
import app.construction.ElementFilter;
import app.construction.ElementSet;
import app.construction.ElementType;
import app.construction.EvalState;
import app.construction.Matrix3;
import app.construction.MovablePoint;
import app.construction.Point2;
import app.construction.UnsupportedAttributeException;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/** A circle by center and a movable radius. */

public class CircleByRadius extends AbstractAlgorithm
	implements SemiMultiAddable, MovablePoint {

	/** The created circle. */
	public ElementData circleElement;
	/** The center of the circle. */
	public Point2 centerElement;
	public Matrix3 transform;
	public Vec center;

	private Vec mousePosition = new Vec();
	/**
	 * The value passed to projectComplex; radiusMarker is its square root, e.g. 9 gives 3.
	 */
	private Complex radiusPoint = new Complex();
	private Complex radiusMarker = new Complex();
	private Complex startPoint = new Complex();
	private Complex endPoint = new Complex();
    /**
     * Set by commitMove and cleared by setPosition; chooses how resetPosition picks its end.
     */
    public boolean previewing;

	public static final Attribute2 radiusParameter =
		new BasicAttribute(0, 0, 1, 109, "radius");

    // Element descriptors for the parameter attributes.
	public static Vector parameterDescriptors = new Vector();
	static {
		// One shared list filled once at class load; getAttributes returns that same instance to
		// every caller.
		parameterDescriptors.add(radiusParameter);
	}
	public Vector getAttributes() {
		return parameterDescriptors;
	}

	public Object read(Attribute2 descriptor, AttributeReader attributes)
	 throws UnsupportedAttributeException {
		switch (descriptor.getId()) {
		case 109:
			// Only id 109 is served, by value 5 of the circle output; any other id throws.
			return outputs[0].getValue(5);
		}
		throw new UnsupportedAttributeException(this, descriptor, null);
	}


	public void recompute() {
		this.parent.projectComplex(center, radiusPoint, transform);
		transform.setComplex(center.complex);
	}

	/** Set the center point. */
	public void setInputs(PGElement[] a) {
	    super.setInputs(a);
		try {
			centerElement = (Point2)inputs[0];
		}
		catch (Exception ex) {ex.printStackTrace();}
		// center aliases the point's coordinates, so recompute follows moves of the center.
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

	public Class associate() {
		// Loaded once and cached in the static field; a missing class becomes
		// NoClassDefFoundError.
		return (associatedClass==null ?
			(associatedClass=loadClass("de.telnetec.algorithms.CircleMP")) : associatedClass);
	}
	public static Class associatedClass;

	/** Set from selected points. */
	public void defineFrom(ElementSet selection) {
		setInputs(new PGElement[] {selection.getPoint(0)});
	}

	/** Validate selection for one selected point. */
	public boolean acceptsDefinition(ElementSet selection) {
		return selection.count() == 1;
	}

	public int getArity() {
		return 0;
	}

	public ElementFilter getTemplate() {
		return ElementFilter.ALL;
	}

	public void setValue(Complex value) {
		// Each step starts from the same startPoint and endPoint, so repeated calls do not
		// accumulate.
		radiusPoint.interpolate( startPoint, endPoint, value );
		radiusMarker.assign( radiusPoint ).sqrt();
	}

	/**
	 * refresh jumps straight to the end value and refreshes the root.
	 */
	public void refresh() {
		radiusPoint.assign( endPoint );
		radiusMarker.assign( radiusPoint ).sqrt();
	}

	public void setPosition( PGElement sender, Vec position ) {
		mousePosition.assign( position );
		previewing = false;
	}

	public void resetPosition() {
		// The current value becomes the start.
		startPoint.assign( radiusPoint );

		if (previewing)
			endPoint.assign( startPoint ).scale(0.02);
		else
			parent.distance( center, mousePosition, endPoint );
	}

	public void commitMove() {
		previewing = true;
	}

	public void applyOutputs(ElementType base, EvalState state) {
		// Both the value and its root are registered after the inherited outputs and removed in
		// the same pairs by unapplyOutputs.
		super.applyOutputs(base, state);
		base.addItem (radiusPoint);
		state.addItem (radiusPoint);
		base.addItem (radiusMarker);
		state.addItem (radiusMarker);
	}

	public void unapplyOutputs(ElementType base, EvalState state) {
		super.unapplyOutputs(base, state);
		base.removeItem (radiusPoint);
		state.removeItem (radiusPoint);
		base.removeItem (radiusMarker);
		state.removeItem (radiusMarker);
	}

    public int getTrailingArgCount() {
        return 1;
    }

    public void setTrailingArgs(Vector arguments) {
    	// radiusPoint is overwritten directly from the first trailing argument.
    	radiusPoint.assign((Complex) arguments.elementAt(0));
    }

    public void prepareArgs(Vector trailingArgs) {
        trailingArgs.addElement(radiusPoint);
    }

    public String joinInputNames(AttributeReader names) {
        StringBuffer result = new StringBuffer();
        result.append(super.joinInputNames(names));
        // The text form carries the root, radiusMarker, while prepareArgs passes radiusPoint
        // itself.
        result.append(";").append(radiusMarker.toText());
        return result.toString();
    }

    public boolean accepts(Algorithm other) {
    	// Only another CircleByRadius on the very same center element, compared by reference, is
    	// accepted.
    	return other instanceof CircleByRadius &&
    		other.getInputs()[0] == inputs[0];
    }

    public int getKind(ElementSet selection) {
        return 0;
    }

	public static Class loadClass(String className) {
    	try {
			return Class.forName(className);
		} catch(ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

}
