package app.construction;

import java.awt.Window;
import java.util.Hashtable;

/**
 * Times a piece of work done for a window, such as the inspector rebuilding its contents: start
 * notes the time for the window, stop logs how long it took since then.
 */
public class Profiler {

    private static final Logger log = Logger.getLogger("de.telnetec.inspector.Profiler");

    private static Hashtable started = new Hashtable();

    public static void start(Window window) {
        if (window != null)
            started.put(window, new Long(System.currentTimeMillis()));
    }

    /**
     * Does nothing for a window that start was not called for.
     */
    public static void stop(Window window) {
        if (window == null)
            return;
        Long since = (Long) started.remove(window);
        if (since != null)
            log.info("rebuilding " + window.getName() + " took "
                    + (System.currentTimeMillis() - since.longValue()) + " ms");
    }
}
