/*
 * A geometry element with origin, target and handle vectors and a complex coefficient; it is
 * related to and compatible with no element, and gets its renderer through the visitor's
 * PointElement overload.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class PointElement extends PGElement {
    public Vec origin;
    public Vec target;
    public Vec handle;
    public Complex coefficient;

	public boolean isRelatedTo(PGElement elem) {return false;}
	
	public boolean isCompatibleWith(PGElement elem) {return false;}
	
	public ElementView createRenderer(ElementVisitor visitor) {
		return visitor.createRenderer(this);
	}
    
    
}
