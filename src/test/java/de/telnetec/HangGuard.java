package de.telnetec;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Ends a test JVM whose test runs longer than two minutes (a modal dialog nobody answers blocks
 * its thread for good), after printing where each thread stands; surefire then reports the fork
 * as failed instead of the run waiting without end.
 */
public class HangGuard extends RunListener {

  private final Timer timer = new Timer("hang guard", true);
  private TimerTask pending;

  public synchronized void testStarted(final Description test) {
    pending = new TimerTask() {
      public void run() {
        System.err.println("HangGuard: " + test.getDisplayName() + " still runs after 120 s");
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
          System.err.println("\"" + t.getKey().getName() + "\"");
          for (StackTraceElement e : t.getValue()) {
            System.err.println("\tat " + e);
          }
        }
        Runtime.getRuntime().halt(1);
      }
    };
    timer.schedule(pending, 120000);
  }

  public synchronized void testFinished(Description test) {
    pending.cancel();
  }
}
