/*
 * A free point whose stored position is the editable value. recompute lets an extension constrain
 * the point, copies position into the output, maps it through the parent with apply when there is
 * one, and clears the flags. Dragging runs in a fixed order: setPosition records the target
 * offset, resetPosition fixes the start and end vectors, setValue interpolates between them, and
 * refresh jumps to the end. After commitMove, later resets use a scaled start. The script
 * attribute moveToStyle and read share id 108.
 */
package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.Algorithm;
import app.construction.AttributeInfo;
import app.construction.Attribute2;
import app.construction.Document;
import app.construction.MovablePoint;
import app.construction.ElementType;
import app.construction.EvalState;
import app.construction.AttributeReader;
import app.construction.Point2;
import app.construction.ScriptFormula;
import app.construction.UnsupportedAttributeException;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class FreePoint extends AbstractAlgorithm implements MovablePoint {
  public Point2 pointElement;
  public Vec position = new Vec();

  public Vec tmpStart = new Vec();
  public Vec tmpEnd = new Vec();
  public Vec tmpOffset = new Vec();

	public boolean dragging;

	private AttributeInfo [] childElements = new AttributeInfo[0]; 

  /**
   * Shared by every FreePoint instance; the static block adds moveToStyle, and getAttributes
   * returns this same Vector.
   */
  public static Vector registry = new Vector();
   
  public Vector getAttributes() {
    return registry;
  }
       

	public Object read(Attribute2 a, AttributeReader f) 
    throws UnsupportedAttributeException {
		switch (a.getId()) {
			// 108 is the id moveToStyle is created with. Without a parent the position is returned
			// through toValue, otherwise in projective form; any other attribute throws.
			case 108: {
        if (parent == null) return position.toValue();
        else return position.toProjectiveValue();
			}
		}
		throw new UnsupportedAttributeException(this, a, null);
	}


  public void recompute() {
    // The extension, if present, receives coordinates and position before position is copied over
    // coordinates.
    if (pointElement.getExtensions() != null) {
      pointElement.getExtensions().applyConstraint(pointElement.coordinates, position);
    }
    pointElement.coordinates.assign(position);
    if (parent != null) {
      parent.apply(pointElement.coordinates);
      pointElement.coordinates.normalize();
    }
    pointElement.coordinates.flags = 0;
  }
  
  
  public PGElement[] createElements() {
    outputs = new PGElement[1];
    outputs[0] = new Point2();
    
    pointElement = (Point2)outputs[0];
    pointElement.construction = this;
    
    return outputs;
  }


  // dragging
	public void setValue(Complex c) {
    position.interpolate(tmpStart, tmpEnd, c);
    position.normalize();
  }
  
  public void refresh() {
    position.assign(tmpEnd);
    
  }
  
  
  public void setPosition(PGElement sample, Vec adder) {
    if (parent != null) {
      tmpOffset.assign(adder);
      // The offset is taken back through the parent with invert, so it is in the same frame as
      // position, which recompute maps forward.
      parent.invert(tmpOffset).normalize();
    } else
      tmpOffset.assign(adder).normalize();
    
    dragging = false;
  }

  public void resetPosition() {
    if (parent != null) {
      tmpStart.assign(pointElement.coordinates);
      parent.invert(tmpStart).normalize();
    } else
      tmpStart.assign(pointElement.coordinates);

    // After commitMove, tmpEnd is tmpStart scaled by 0.02 rather than the offset; the next
    // setPosition clears the flag again.
    if (dragging)
      tmpEnd.assign(tmpStart).scale(0.02);
    else
      tmpEnd.assign(tmpOffset);
  }

  public void commitMove() {
    dragging = true;
  }
  

  // variable elements
  public void applyOutputs(ElementType t, EvalState s) {
    super.applyOutputs(t, s);
    // Registers position with both the type and the state so it is handled as a variable;
    // unapplyOutputs removes it again.
    t.addItem(position);
    s.addItem(position);
  }

  public void unapplyOutputs(ElementType t, EvalState s) {
    super.unapplyOutputs(t, s);
    t.removeItem(position);
    s.removeItem(position);
  }

  
  public int getTrailingArgCount() { return 1; }
  public void setTrailingArgs(Vector a) {
    // Copies the first trailing argument into position; prepareArgs adds position itself, so
    // exactly one argument matches getTrailingArgCount.
    position.assign((Vec)a.elementAt(0));
  }
  public void prepareArgs(Vector a) {
    a.addElement(position);
	}
  
  
  public String joinInputNames(AttributeReader f) {
    String s = pointElement.coordinates.format(f);
    // Drops the first and last character of the formatted coordinates.
    return s.substring(1, s.length()-1);
  }

	public boolean accepts(Algorithm parent) {
		// Only another FreePoint is accepted as parent.
		return parent instanceof FreePoint;
	}


  
	public static final Attribute2 moveToStyle = new ScriptFormula(0, 0, 1, 108) {
		public String buildScript(Document n, String prefix, AttributeInfo a) {
			// For an output named P and prefix "(1,2)" this gives "moveto(P,(1,2))".
			return "moveto(" + ((FreePoint) a).outputs[0].name + "," + prefix + ")";
		}
	};

  static {
    registry.add(moveToStyle);
  }


}
