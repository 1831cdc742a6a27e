/*
 * A RulerLabel subtype adding no behavior; it only forwards its constructor arguments.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

public class SimpleLabel extends RulerLabel {

  public SimpleLabel(PGElement element, ViewPort canvas) {
    super(element, canvas);
  }

}
