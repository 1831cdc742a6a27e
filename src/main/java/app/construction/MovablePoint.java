package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The point drag handler moves these. It calls setPosition on press, on every drag step and on
 * release.
 */
public interface MovablePoint extends Algorithm {

	/**
	 * @param refreshed
	 *            the element being moved
	 * @param pos
	 *            the new position
	 */
	void setPosition(PGElement refreshed, Vec pos);

	void commitMove();

	void resetPosition();

	void setValue(Complex cpx);

	boolean accepts(Algorithm raise);

	void refresh();
}
