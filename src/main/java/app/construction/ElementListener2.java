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
}
