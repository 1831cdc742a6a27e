/*
 * Something with a complex-number position that can be read and set, plus a label.
 */
package app.construction;

import de.telnetec.math.Complex;

public interface Locatable {

  public Complex getPosition();

  public void setPosition(Complex pos);

  public String getLabel();
}
