package app.construction;

/**
 * Holds the logging context that a selector hands out.
 */
public interface Holder {
}
