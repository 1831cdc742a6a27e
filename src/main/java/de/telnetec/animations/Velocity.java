/*
 * Ties a mass's velocity to an arrow that runs from a point to a target point, scaled by a factor.
 * setParams must run first: it stores the arrow, point and target, registers this object as the
 * velocity of the point's Mass extension and adds itself to the arrow. Before and after each
 * update, updateVelocity sets the mass velocity from the target's offset, and moveTarget does the
 * reverse by placing the target from the mass state. The factor and enabled attributes (ids 19 and
 * 20) and the script property "factor" (id 108) are handled here, and other ids go to the
 * superclass.
 */
package de.telnetec.animations;

import app.construction.Behavior;
import app.construction.ArrowSegment;
import app.construction.Attribute2;
import app.construction.Kernel;
import app.construction.DoubleAttribute;
import app.construction.Element;
import app.construction.ElementItem;
import app.construction.ExportContext;
import app.construction.FormulaNode;
import app.construction.AttributeReader;
import app.construction.IllegalValueException;
import app.construction.Point2;
import app.construction.UnsupportedAttributeException;
import app.construction.Value;
import app.construction.ValueNode;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.Vector;

public class Velocity extends Behavior {
    public static String typeName = "Velocity";
    public ArrowSegment behavior;
    public Mass mass;
    public Point2 point;
    public Point2 target;
    private Vec velocity = new Vec();
    private double startX, startY, endX, endY;
    private double factor = 1.0;
    private boolean enabled = true;

    public static final Attribute2 factorAttribute = 
	new DoubleAttribute(3,1,1,19,0,2);
    public static final Attribute2 enabledAttribute = 
        new ValueNode(3,1,2,20);


    public static Vector attributes = new Vector();
    static {
        attributes.add(factorAttribute);
        attributes.add(enabledAttribute);
    }

    public Vector getAttributes() {
	return attributes;
    }

    public Object read(Attribute2 a, AttributeReader f) 
        throws UnsupportedAttributeException {
	switch (a.getId()) {
	case 19:
	    return new Double(factor);
        case 20:
            return PGElement.toBoolean(enabled);
	default:
	    return super.read(a,f);
	}
    }

    public void save(Attribute2 a, Value value) 
        throws IllegalValueException, UnsupportedAttributeException {
	switch (a.getId()) {
	case 19:
	    factor = value.asDouble();
            break;
        case 20:
            enabled = value.asBoolean();
            break;
        default:
            super.save(a,value);
	}
    }

    /**
     * Dividing by zr turns homogeneous coordinates into plane coordinates, and the velocity
     * becomes the scaled offset: point (1,1), target (3,2) and factor 0.5 give velocity (1, 0.5).
     * When disabled, the mass keeps its current velocity.
     */
    public void updateVelocity() {
        if (!enabled) return;
        startX = point.coordinates.xr / point.coordinates.zr;
        startY = point.coordinates.yr / point.coordinates.zr;
        endX   = target.coordinates.xr / target.coordinates.zr;
        endY   = target.coordinates.yr / target.coordinates.zr;
        
        // The mass field changes only when the point's extension is a Mass; otherwise the mass
        // found on an earlier call is used.
        if (point.getExtensions() instanceof Mass) {
            mass = (Mass)point.getExtensions();
        }
        
        mass.constrainVelocity(
            (endX - startX) * factor,
            (endY - startY) * factor);
    }
    
    public void beforeUpdate() {
        updateVelocity();
    }
   
    public void afterUpdate() {
        updateVelocity();
    }

    /**
     * This is the inverse of updateVelocity: the target goes to the mass position plus velocity
     * divided by factor. A mass at (2,3) with velocity (1, 0.5) and factor 0.5 puts it at (4,4),
     * and z is 1, so the vector is already in plane coordinates.
     */
    public void moveTarget() {
        double newX = mass.x + (mass.vx / factor);
        double newY = mass.y + (mass.vy / factor);
        velocity.assign(newX,newY,1);
        owner.construction.moveElement(target, velocity);
    }

    public void setParams(ElementItem behavior, 
                          ElementItem point, 
			  ElementItem target,
			  Complex factor, 
                          Boolean enabled) {
	this.behavior = (ArrowSegment)behavior.element;
	this.point = (Point2) point.element;
	((Mass)this.point.getExtensions()).velocity = this;
	this.target = (Point2) target.element;
	this.factor = factor.re;
        this.enabled = enabled.booleanValue();

	this.behavior.addBehavior(this);
    }

    public void writeBehavior(PrintWriter w, ExportContext c) {
	w.println("behavior {Velocity();");
	w.println("          setParams("+behavior+","+point+","+target+","+
		  factor + "," + enabled +");");
	writeProperties(w,this,c);
	w.println("         }");
    }

    public int getPropertyId(String s) {
        if (s.equals("factor")) return 108;
        else return super.getPropertyId(s);
    }

    public void readProperty(int which, FormulaNode whichNode){
	Complex c = null;
	// Ids 101 to 130 first get their node result as a Complex, so case 108 can fill in factor as
	// the real part with a zero imaginary part.
	if (which > 100 && which <= 130) {
	    whichNode.result = whichNode.asComplex();
	    c = (Complex) whichNode.result;
	}
	switch(which) {
	case 108:
	    c.assign(factor,0);	    
	    break;
	default:
	    super.readProperty(which, whichNode);
	}
    }

    public void writeProperty(int which, Element e, Kernel s) { 
	switch (which) {
	case 108:
            // Only a non-null element of kind 2 is accepted, and its real part becomes the factor;
            // anything else leaves factor unchanged.
            if (e==null) return; 
            if (e.getKind()!= 2) return;
	    factor = ((Complex)e).re;
	    break;
	default:
	    super.writeProperty(which, e, s);
	}
    }
}
