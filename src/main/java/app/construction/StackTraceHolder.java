package app.construction;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A serializable holder of the stack trace of a Throwable.
 */
public class StackTraceHolder implements Serializable {
/**
 * Not serialized; its lines are collected before the holder is written.
 */
private transient Throwable throwable;
private String[] stackTrace;

   public StackTraceHolder(Throwable t) {
      throwable = t;
   }
   
   /**
    * Returns the stack trace lines of the associated throwable.
    * They are collected on the first call; later calls
    * return a copy.
    * 
    * @return the stacktrace lines for the associated throwable
    */
   public String[] getStackTrace() {
      // Later calls hand out a copy so callers cannot change the cached lines.
      if (stackTrace != null) {
         return (String[])stackTrace.clone();
      }

      StackTraceCollector collector = new StackTraceCollector();
      throwable.printStackTrace(collector);
      stackTrace = collector.getLines();

      return stackTrace;
   }

   private void writeObject(ObjectOutputStream out) throws IOException {
      if (stackTrace == null && throwable != null) {
         getStackTrace();
      }
      out.defaultWriteObject();
   }
}
