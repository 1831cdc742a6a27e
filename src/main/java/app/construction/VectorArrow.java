/*
 * An ElementData carrying an ArrowStyle, which writes that style after its base content and script
 * and takes arrow defaults from StyleSettings. It never reports intersection or containment, and
 * its label is always "_".
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

public class VectorArrow extends ElementData {
	public Vec anchor, tip, tail;

	/** Drawn as an arc of its circle through anchor, tip and tail, not as a straight vector. */
	public boolean arc;

	public VectorArrow() {
		// The style starts as all zeros until applyStyle copies the current arrow settings into
		// it.
		arrowType = new ArrowStyle(this, 0, 0, 0, 0);
	}

	public boolean intersects(PGElement e) {
		return false;
	}

	public boolean contains(PGElement e) {
		return false;
	}

	public String labelFor(AttributeReader t) {
		return "_";
	}

	public void writeContent(PrintWriter pw) {
		super.writeContent(pw);
		getArrowHead().writeScript(pw, toString());
	}

	public void writeScript(PrintWriter pw, CindyWriter pi) {
		super.writeScript(pw, pi);
		arrowType.writeTo(pw, this.toString()); 
 	}

	public String setArrowType(Complex mode, Complex type, Complex tailsize, Complex headsize) {
		getArrowHead().setFromComplex(mode,type,tailsize,headsize);
		return getArrowHead().toString();		
 	}
	

	public void applyStyle(StyleSettings y) {
		super.applyStyle(y);
		// This runs after the base styling, so the arrow settings are applied last.
		y.applyArrows(arrowType);
	}

	public ElementView createRenderer(ElementVisitor x) {
		return x.createRenderer(this);
	}
}
