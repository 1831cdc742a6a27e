/*
 * Holds every queued job behind one lock and starts a JobExecutor thread on construction to run
 * them. It keeps an immediate FIFO list, a timed list sorted by due time, a FIFO list of pending
 * ActionTools, and a table of repaint jobs keyed by document or viewport. Each add method changes
 * its structure under the lock and calls notify so a sleeping executor wakes. The static accessors
 * expose these fields to JobExecutor, which calls them only while holding the lock from getLock.
 */
package app.construction;

import java.util.Enumeration;
import java.util.Hashtable;

public class JobScheduler {

  private static final Logger log = Logger.getLogger("de.telnetec.kernel.JobScheduler");

  /**
   * Replaced by restart when the old thread has ended.
   */
  private JobExecutor executor;
  private Thread thread;

  private Object lock = new Object();

  private Job head, tail;
  private int jobCount;

  /**
   * At most one repaint job per key; the keys are Documents or ViewPorts.
   */
  private Hashtable repaintRequests = new Hashtable();

  /**
   * Singly linked and ordered by ascending time; it has no tail pointer.
   */
  private Job timedHead;

  private ActionTool pendingHead, pendingTail;
  private int pendingCount;

  public JobScheduler() {
    start();
  }

  private void start() {
    executor = new JobExecutor(this);
    thread = new Thread(executor, "JobExecutor");
    thread.start();
  }

  public void addJob(Job job) {
    // A null job is ignored, so it never enters the list or the count.
    if (job == null) return;

    synchronized (lock) {
      // Cleared because the same job may arrive still linked from the timed or pending list.
      job.next = null;
      if (head == null) {
        head = job;
        tail = job;
      } else {
        tail.next = job;
        tail = job;
      }
      jobCount++;
      lock.notify();
    }
  }

  public void addTimedJob(Job job, long delay) {
    synchronized (lock) {
      // The time is absolute: a delay of 500 ms gives a due time 500 ms after now.
      job.time = System.currentTimeMillis() + delay;
      if (timedHead == null) {
        if (log.isDebugEnabled())
          log.debug("inserting as only timed in " + delay + "ms: " + job);
        timedHead = job;
        job.next = null;
      } else {
        Job prevTmp = null, tmp = timedHead;
        // Stops at the first job not earlier than the new one, so equal times go in front. With
        // times 10, 20 and 30, a new 20 lands between 10 and the old 20.
        while (tmp != null && tmp.time < job.time) {
          prevTmp = tmp;
          tmp = tmp.next;
        }

        if (prevTmp == null) {
          if (log.isDebugEnabled())
            log.debug("inserting as first: " + job);
          job.next = timedHead;
          timedHead = job;
        } else {
          if (log.isDebugEnabled())
            log.debug("inserting into middle " + job);
          job.next = prevTmp.next;
          prevTmp.next = job;
        }
        if (log.isDebugEnabled())
          log.debug("inserted. timed now: " + describeTimed());
      }
      lock.notify();
    }
  }

  public void addPendingJob(ActionTool job) {

    synchronized (lock) {
      job.next = null;
      if (pendingHead == null) {
        pendingHead = pendingTail = job;
      } else {
        pendingTail.next = job;
        pendingTail = job;
      }
      pendingCount++;
      lock.notify();
    }
  }

  /**
   * Releases every job in all four structures back to its pool and empties them; nothing queued
   * before the call runs afterwards.
   */
  public void reset2() {
    log.debug("reset() called. Removing all jobs.");
    synchronized (lock) {
      Job tmp = head;
      while (tmp != null) {
        Job next = tmp.next;
        tmp.release();
        tmp = next;
      }
      jobCount = 0;
      head = null;

      tmp = timedHead;
      while (tmp != null) {
        Job next = tmp.next;
        tmp.release();
        tmp = next;
      }
      timedHead = null;

      ActionTool tmp2 = pendingHead;
      while (tmp2 != null) {
        ActionTool next = (ActionTool)tmp2.next;
        tmp2.release();
        tmp2 = next;
      }
      pendingCount = 0;
      pendingHead = null;

      Enumeration enumeration = repaintRequests.elements();
      while (enumeration.hasMoreElements()) {
        Job rmJob = (Job)enumeration.nextElement();
        rmJob.release();
      }
      repaintRequests.clear();
    }
  }

  public void fire(Document doc) {

    synchronized (lock) {
      // A request for a document that already has one waiting adds nothing, so repeated fires
      // collapse into one repaint.
      if (repaintRequests.get(doc) == null) {
        repaintRequests.put(doc, RepaintJobs.obtain(doc, this));
        lock.notify();
      }

      if (log.isDebugEnabled())
        log.debug("repaint all requested for " + doc);
    }
  }

  public void requestRepaintOf(ViewPort canvas) {

    synchronized (lock) {
      // Same rule for viewports: one waiting repaint job per canvas.
      if (repaintRequests.get(canvas) == null) {
        Job repaintJob = ElementJobs.acquire(canvas, this);
        repaintRequests.put(canvas, repaintJob);

        if (log.isDebugEnabled())
          log.debug(repaintJob + " added for: " + canvas);

        lock.notify();
      } else if (log.isDebugEnabled())
        log.debug("repainting already requested for " + canvas + ", not adding.");
    }
  }

  private String describeTimed() {
    StringBuffer sb = new StringBuffer();
    Job tmp = timedHead;
    int c = 0;
    while (tmp != null) {
      String className = tmp.getClass().getName();
      sb.append(" @" +
                tmp.time +
                '/' +
                className.substring(className.lastIndexOf('.') + 1));
      tmp = tmp.next;
      ++c;
    }
    return "#" + c + sb.toString();
  }

  public String describeQueue() {
    StringBuffer sb = new StringBuffer();
    Job tmp = head;
    int c = 0;
    while (tmp != null) {
      sb.append(tmp.toString());
      sb.append(',');
      tmp = tmp.next;
      ++c;
    }
    // The walked count is shown beside jobCount, so the two can be checked against each other in
    // logs.
    return "#" + c + "; " + jobCount + ": " + sb.toString();
  }

  /**
   * Starts a new executor and thread only when the old thread is no longer alive.
   */
  public synchronized void restart() {
    if (thread.isAlive()) {
      log.debug("jobscheduler is alive");
      return;
    }

    log.debug("restarting JobScheduler");
    start();
  }

  public void stop() {
    // Only sets the flag; the worker notices it at the start of its next loop pass.
    executor.stopped = true;
  }

  public int getJobCount() {
    return jobCount;
  }

  // static access to the scheduler state for JobExecutor

  public static Logger getLogger() {
    return log;
  }

  public static Object getLock(JobScheduler scheduler) {
    return scheduler.lock;
  }

  public static int getJobCountOf(JobScheduler scheduler) {
    return scheduler.jobCount;
  }

  public static int getPendingCount(JobScheduler scheduler) {
    return scheduler.pendingCount;
  }

  public static Hashtable getRepaintRequests(JobScheduler scheduler) {
    return scheduler.repaintRequests;
  }

  public static String describeTimedOf(JobScheduler scheduler) {
    return scheduler.describeTimed();
  }

  public static Job getHead(JobScheduler scheduler) {
    return scheduler.head;
  }

  public static Job setHead(JobScheduler scheduler, Job head) {
    scheduler.head = head;
    return head;
  }

  public static int decrementJobCount(JobScheduler scheduler) {
    // Returns the count from before the decrement.
    return scheduler.jobCount--;
  }

  public static ActionTool getPendingHead(JobScheduler scheduler) {
    return scheduler.pendingHead;
  }

  public static ActionTool setPendingHead(JobScheduler scheduler, ActionTool pendingHead) {
    scheduler.pendingHead = pendingHead;
    return pendingHead;
  }

  public static int decrementPendingCount(JobScheduler scheduler) {
    return scheduler.pendingCount--;
  }

  public static Job getTimedHead(JobScheduler scheduler) {
    return scheduler.timedHead;
  }

  public static Job setTimedHead(JobScheduler scheduler, Job timedHead) {
    scheduler.timedHead = timedHead;
    return timedHead;
  }

  /**
   * Asks for a repaint of the document of the construction (fire); nothing without one.
   */
  public void update(Kernel kernel) {
    if (kernel.getDocument() != null)
      fire(kernel.getDocument());
  }
}
