/*
 * Implements Logger2 by passing only the first message it receives to LogUtil.error, with its
 * exception when one is given, and dropping all later ones; level and context are ignored, and
 * reset leaves firstReport unchanged.
 */
package app.construction;

public class Log4jAdapter implements Logger2
{
    public final String warningPrefix = "log4j warning: ";
    public final String errorPrefix = "log4j error: ";

    public void reset() {
    }

    public void log(String message, Exception e, int level) {
        logErrorWithContext(message, e, level, null);
    }

    public boolean firstReport = true;

    public void logErrorWithContext(String message, Exception exception, int level, LoggingEvent context) {

        if (firstReport) {
            LogUtil.error(message, exception);
            firstReport = false;
        }
    }

    public void log(String message) {
        if (firstReport) {
            LogUtil.error(message);
            firstReport = false;
        }
    }
}
