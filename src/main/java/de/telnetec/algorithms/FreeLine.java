/*
 * A free line whose stored vector is the editable value. recompute copies that vector into the
 * output, maps it through the parent with applyToLine when there is one, and clears the flags.
 * Dragging runs in a fixed order: setPosition records the target offset, resetPosition fixes the
 * start and end vectors, setValue interpolates between them, and refresh jumps to the end. After
 * commitMove, later resets use a scaled start instead of the offset.
 */
package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.Algorithm;
import app.construction.MovablePoint;
import app.construction.ElementType;
import app.construction.EvalState;
import app.construction.AttributeReader;
import app.construction.PointConstruction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class FreeLine extends AbstractAlgorithm implements MovablePoint {
  public PointConstruction lineElement;
  public Vec lineVector = new Vec();

  public Vec tmpStart = new Vec();
  public Vec tmpEnd = new Vec();
  public Vec tmpOffset = new Vec();

	public boolean dragging;

	public void recompute() {
    lineElement.coordinates.assign(lineVector);
    if (parent != null) {
      parent.applyToLine(lineElement.coordinates);
      lineElement.coordinates.normalize();
    }
    lineElement.coordinates.flags = 0;
  }
  
  
  public PGElement[] createElements() {
    outputs = new PGElement[1];
    outputs[0] = new PointConstruction();
    
    lineElement = (PointConstruction)outputs[0];
    lineElement.construction = this;
    
    return outputs;
  }


  // dragging
	public void setValue(Complex c) {
    // c is the interpolation parameter running from tmpStart to tmpEnd.
    lineVector.interpolate(tmpStart, tmpEnd, c);
    lineVector.normalize();
  }
  
  public void refresh() {
    lineVector.assign(tmpEnd);
  }
  
  
  public void setPosition(PGElement sample, Vec adder) {
    if (parent != null) {
      tmpOffset.assign(adder);
      // The offset is taken back through the parent with invertLine, so it is in the same frame as
      // lineVector, which recompute maps forward.
      parent.invertLine(tmpOffset).normalize();
    } else
      tmpOffset.assign(adder).normalize();
    
    dragging = false;
  }

  public void resetPosition() {
    if (parent != null) {
      tmpStart.assign(lineElement.coordinates);
      parent.invertLine(tmpStart).normalize();
    } else
      tmpStart.assign(lineElement.coordinates);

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
    // Registers lineVector with both the type and the state so it is handled as a variable;
    // unapplyOutputs removes it again.
    t.addItem(lineVector);
    s.addItem(lineVector);
  }

  public void unapplyOutputs(ElementType t, EvalState s) {
    super.unapplyOutputs(t, s);
    t.removeItem(lineVector);
    s.removeItem(lineVector);
  }

  
  public int getTrailingArgCount() { return 1; }
  public void setTrailingArgs(Vector a) {
    lineVector.assign((Vec)a.elementAt(0));
  }
  public void prepareArgs(Vector a) {
    a.addElement(lineVector);
	}
  
  
  public String joinInputNames(AttributeReader f) {
    String s = lineElement.coordinates.format(f);
    // Drops the first and last character of the formatted coordinates.
    return s.substring(1, s.length()-1);
  }

	public boolean accepts(Algorithm parent) {
		return parent instanceof FreeLine;
	}


}
