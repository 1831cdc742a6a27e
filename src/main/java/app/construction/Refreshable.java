/*
 * Declares a single no-argument refresh callback for implementing classes.
 */
package app.construction;

public interface Refreshable {
  public void refresh();
}
