package app.construction;

/**
 * Implemented by types that report their kind through getKind.
 */
public interface Sized {
    public int getKind();
}
