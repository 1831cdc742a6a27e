/*
 * Accepts elements whose hidden flag is false; one shared instance comes from getInstance().
 */
package app.construction;

import de.telnetec.geometry.PGElement;

public class VisibleElementFilter extends ElementFilter {

	public static ElementFilter instance = new VisibleElementFilter();
	public static ElementFilter getInstance() { return instance; }

	public boolean accepts(PGElement e) {
		return !(e.hidden);
	}
}
