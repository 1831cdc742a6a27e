/*
 * Scheduler work item, chained through next; getDelay -1 means no rerun.
 */
package app.construction;

public abstract class Job {

  public long time;
  public Job next;

  public abstract void run();

  public abstract void release();

  public long getDelay() {
    return -1;
  }

  public void cancel() {
  }
}
