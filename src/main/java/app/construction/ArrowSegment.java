package app.construction;

import de.telnetec.geometry.PGElement;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

/**
 * A segment: the part of its line (the inherited coordinates) between the end points pointA and
 * pointB. In the projective plane two points bound two segments; controlPoint is a point of the
 * one meant, and views interpolate through it. The algorithm that makes the segment keeps all
 * three up to date.
 */
public class ArrowSegment extends PointConstruction {

    public Vec pointA = new Vec();

    public Vec pointB = new Vec();

    public Vec controlPoint = new Vec();

    /** A segment may end in arrow heads (a velocity of createmass, a way back of DFS): none yet. */
    public ArrowSegment() {
        arrowType = new ArrowStyle(this, 0, 0, 0, 0);
    }

    /**
     * The same segment: the same line and the same two end points, in either order.
     */
    public boolean isRelatedTo(PGElement other) {
        if (other.getClass() != getClass()) {
            return false;
        }
        ArrowSegment s = (ArrowSegment) other;
        if (!s.coordinates.equalTo(coordinates)) {
            return false;
        }
        return (s.pointA.equalTo(pointA) && s.pointB.equalTo(pointB))
            || (s.pointA.equalTo(pointB) && s.pointB.equalTo(pointA));
    }

    /** The file keeps the arrow heads, as a VectorArrow's (setArrowType reads them back). */
    public void writeScript(PrintWriter script, CindyWriter cindygen) {
        super.writeScript(script, cindygen);
        arrowType.writeTo(script, toString());
    }

    public String setArrowType(Complex mode, Complex type, Complex headLength, Complex headWidth) {
        arrowType.setFromComplex(mode, type, headLength, headWidth);
        return arrowType.toString();
    }

    /** A new segment takes the style's arrow size and place, so that a head chosen is drawn. */
    public void applyStyle(StyleSettings y) {
        super.applyStyle(y);
        y.applyArrows(arrowType);
    }

    public ElementView createRenderer(ElementVisitor visitor) {
        return visitor.createRenderer(this);
    }
}
