/*
 * An abstract job that can report whether it is enabled, and can run.
 */
package app.construction;

public abstract class ActionTool extends Job {
  public abstract boolean isEnabled();
  public abstract void run();
}
