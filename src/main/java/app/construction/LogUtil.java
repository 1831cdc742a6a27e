package app.construction;

/**
 * Reports problems of the logging system itself on System.err, whatever the loggers are set to.
 */
public class LogUtil {
    private static final String PREFIX = "log4j: ";

    public static void info(String message) {
        System.err.println(PREFIX + message);
    }

    public static void warn(String message) {
        System.err.println(PREFIX + "WARN " + message);
    }

    public static void error(String message) {
        System.err.println(PREFIX + "ERROR " + message);
    }

    public static void error(String message, Throwable t) {
        error(message);
        if (t != null) {
            t.printStackTrace();
        }
    }
}
