/*
 * Callback that receives an Event together with the Child it concerns.
 */
package app.construction;

public interface EventHandler
{
  public abstract void handle(Child child, Event event);
}
