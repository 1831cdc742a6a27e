/*
 * Creates a logger for a given name.
 */
package app.construction;

public abstract interface LoggerProvider {
    public abstract Logger createLogger(String name);
}
