package app.construction;

import de.telnetec.geometry.PGElement;

public interface ElementListener2 
{
  /**
   * Shared no-op listener that ignores events and never reports a hit.
   */
  public static ElementListener2 NONE = new ElementListener2() {
    public void onHover(PGElement el) {}
    public boolean isHit(PGElement el) {return false;}
    public void onRelease(PGElement el) {}
  };
  
  void onHover(PGElement el);
  void onRelease(PGElement el);
  
  boolean isHit(PGElement el);

  /** The listener an element has before a document takes it. */
  public static ElementListener2 DEFAULT = NONE;

  // The label layer as the elements call it: shown labels are the active state.

  /** True if the element shows a label (isHit). */
  default boolean isActive(PGElement el) {
    return isHit(el);
  }

  /** Gives the element its label (onHover). */
  default void activate(PGElement el) {
    onHover(el);
  }

  /** Takes the element's labels away (onRelease). */
  default void deactivate(PGElement el) {
    onRelease(el);
  }

  /** Adds the element to the document the listener stands for; the shared listeners ignore it. */
  default PGElement addElement(PGElement el) {
    return el;
  }
}
