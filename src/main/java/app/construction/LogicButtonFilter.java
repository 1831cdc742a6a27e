/*
 * Accepts only elements whose construction is a LogicButton.
 */
package app.construction;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.PGElement;

public class LogicButtonFilter extends ElementFilter {

	public boolean accepts(PGElement e) {
		return e.construction instanceof LogicButton;
	}

}
