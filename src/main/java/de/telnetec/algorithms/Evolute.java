/*
 * A Locus whose setInputs reuses the locus fields of the Locus that built its single line input.
 */
package de.telnetec.algorithms;

import app.construction.ElementSet;
import app.construction.Line;

import de.telnetec.geometry.PGElement;

public class Evolute extends Locus {

  private Line sourceElement;

  /**
   * Requires inputs[0] to be a Line whose construction is a Locus; super.setInputs is not called.
   */
  public void setInputs(PGElement[] s) {
    inputs = (PGElement[])s.clone();
    sourceElement = (Line)inputs[0];
    Locus lc = (Locus)sourceElement.construction;

    locusPoints = lc.locusPoints;
    locusCenter = lc.locusCenter;
    locusStart = lc.locusStart;
    locusEnd = lc.locusEnd;
    locusStep = lc.locusStep;
  }
  
  public void defineFrom(ElementSet s) {
    PGElement l[] = new PGElement[1];
    l[0] = s.getSlot2(0);
    setInputs(l);
  }
  
	public boolean acceptsDefinition(ElementSet s) {
		return s.countSlot2() == 1;
	}
  

}
