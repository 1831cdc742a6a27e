/*
 * Returns a new Logger for each name requested, with no caching.
 */
package app.construction;

public class LoggerFactory implements LoggerProvider {
    public Logger createLogger(String name) {
        return new Logger(name);
    }
}
