package app.construction;

/**
 * A part of the logging set-up that is configured by its options: appenders, filters, layouts and
 * error handlers.
 */
public interface Optionable {
}
