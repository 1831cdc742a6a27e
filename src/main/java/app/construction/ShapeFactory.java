/*
 * Projects vectors to points or matrices, and can be activated or deactivated.
 */
package app.construction;

import de.telnetec.math.Vec;

public interface ShapeFactory {
	public DoublePoint project(Vec result);
	public Matrix2 projectOn(Vec result, DoublePoint center);
	public void activate();
    public void deactivate();	
}
