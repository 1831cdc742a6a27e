/*
 * Runs on the scheduler's single worker thread and loops over one job at a time until stopped.
 * pickNext takes the scheduler lock, promotes due timed jobs and sleeps while nothing is waiting.
 * It then picks in fixed priority: the immediate queue first, then one repaint request, then one
 * pending action. The job runs outside the lock, so producers are never blocked by running work.
 * Afterwards the job is released to its pool or handed back to the scheduler as a timed or pending
 * job.
 */
package app.construction;

public class JobExecutor implements Runnable {

  private final JobScheduler owner;

  private Job job;

  /**
   * Set by pickNext and read by run to choose how the picked job is finished.
   */
  private int kind;

  private static final int TYPE_QUEUED = 1;
  private static final int TYPE_REPAINT = 2;
  private static final int TYPE_PENDING = 3;

  /**
   * Read once per loop pass; a job that is running finishes first.
   */
  public boolean stopped;

  JobExecutor(JobScheduler owner) {
    this.owner = owner;

    stopped = false;
  }

  public void run() {
    while (!stopped) {
      pickNext();
      if (JobScheduler.getLogger().isDebugEnabled()) {
        JobScheduler.getLogger().debug("selected (" + kind + "): " + job);
      }
      switch (kind) {

        case TYPE_QUEUED:
          // Stays -1 if run throws, so a failing job is released instead of rescheduled.
          long delay = -1;
          // a queued job may ask to be run again after a delay
          try{
            
            job.run();
            delay = job.getDelay();

          } catch (Exception e3){
            ErrorHandler.showError(e3);
          }
          if (delay == -1) {
            job.release();
          } else {
            // The same job object is reused, and its time and next are overwritten by addTimedJob.
            owner.addTimedJob(job, delay);
          }

          break;

        case TYPE_REPAINT:
          try{
            job.run();
          } catch (Exception e2){
          	ErrorHandler.showError(e2);
          }
          // Repaint jobs are released after every run, whether it succeeded or not.
          job.release();
          break;

        case TYPE_PENDING:
          boolean enabled = true;
          try{
            
            job.run();
            // Pending jobs are ActionTools; one still disabled after running goes back to the tail
            // of the pending list. If run throws, enabled stays true and the job is released.
            enabled = ((ActionTool)job).isEnabled();

          } catch (Exception e1){
          	ErrorHandler.showError(e1);
          }
          if (!enabled) {
            owner.addPendingJob((ActionTool)job);
          } else {
            job.release();
          }

          break;
      }
    }
  }

  private void pickNext() {
    // All scheduler lists and counters are read and changed only while holding this lock.
    synchronized (JobScheduler.getLock(owner)) {

      drainTimed();

      // Waits until the immediate queue, the pending list or the repaint table is non-empty.
      // Producers call notify on the same lock to end the wait.
      while (JobScheduler.getJobCountOf(owner) == 0 && JobScheduler.getPendingCount(owner) == 0 &&
             JobScheduler.getRepaintRequests(owner).size() == 0) {
        try {
          long sleepTime = nextDelay();

          if (JobScheduler.getLogger().isDebugEnabled()) {
            JobScheduler.getLogger().debug("sleeping: " + sleepTime + "; repaint = " + JobScheduler.getRepaintRequests(owner).size() +
                                       "; numIJ = " + JobScheduler.getJobCountOf(owner) + "timed: " +
                                       JobScheduler.describeTimedOf(owner));
          }
          JobScheduler.getLock(owner).wait(sleepTime);
          // Due timed jobs are promoted again after every wake-up, because a timeout alone
          // produces no notify.
          drainTimed();
        } catch (InterruptedException e) {
        }
      }

      if (JobScheduler.getJobCountOf(owner) > 0) {
        kind = TYPE_QUEUED;
        job = JobScheduler.getHead(owner);
        JobScheduler.setHead(owner, JobScheduler.getHead(owner).next);
        if (JobScheduler.getHead(owner) == null && JobScheduler.getJobCountOf(owner) > 1)
          JobScheduler.getLogger().error("PANIC because of curJob = " + job);
        JobScheduler.decrementJobCount(owner);
      } else if (JobScheduler.getRepaintRequests(owner).size() > 0) {
        kind = TYPE_REPAINT;

        // The repaint table has no order, so whichever key its enumeration returns first is
        // served.
        Object nextKey = JobScheduler.getRepaintRequests(owner).keys().nextElement();
        job = (Job)JobScheduler.getRepaintRequests(owner).get(nextKey);
        JobScheduler.getRepaintRequests(owner).remove(nextKey);
      } else {
        kind = TYPE_PENDING;
        job = JobScheduler.getPendingHead(owner);
        JobScheduler.setPendingHead(owner, (ActionTool)JobScheduler.getPendingHead(owner).next);
        JobScheduler.decrementPendingCount(owner);
      }

    }
  }

  /**
   * Object.wait(0) waits until notified, so no timed jobs means sleep until new work arrives.
   * Otherwise the wait lasts at least 1 ms: a head due in 250 ms gives 250, and an overdue head
   * gives 1 rather than 0.
   */
  private long nextDelay(){
    if( JobScheduler.getTimedHead(owner) == null) return 0;

    else
      return Math.max(JobScheduler.getTimedHead(owner).time - System.currentTimeMillis(), 1);
  }

  /**
   * Moves every timed job due strictly before now into the immediate queue, in time order. The
   * head is advanced before addJob because addJob clears the job's next link. The lock is already
   * held, and Java monitors are reentrant.
   */
  private void drainTimed(){
    long now = System.currentTimeMillis();

    while( JobScheduler.getTimedHead(owner) != null &&
           JobScheduler.getTimedHead(owner).time < now){
      Job job = JobScheduler.getTimedHead(owner);
      JobScheduler.setTimedHead(owner, JobScheduler.getTimedHead(owner).next);
      owner.addJob(job);
    }
  }
}
