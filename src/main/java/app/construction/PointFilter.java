/*
 * Accepts only elements whose highlighted flag is not set.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

class PointFilter extends ElementFilter {

  public boolean accepts(PGElement e) {
    return !e.highlighted;
  }

  PointFilter() {}

}
