/*
 * Global switches for verbose and tracing output. The static block runs Settings.init before it
 * fixes profiling to false.
 */
package app.construction;

public class AppFlags {
    private static final Logger log = Logger.getLogger("de.telnetec.Cindy");
    public static boolean verbose = false;
    public static boolean tracing = false;
    public static final boolean profiling;

    static {
        Settings.init();
        profiling = false;
    }


}
