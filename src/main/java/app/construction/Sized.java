package app.construction;

/**
 * Implemented by types that report a size through size2.
 */
public interface Sized {
    public int size2();
}
