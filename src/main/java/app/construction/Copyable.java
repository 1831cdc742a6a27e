package app.construction;

/**
 * A value that can be cloned and copied into another of its kind.
 */
public interface Copyable {
}
