package app.construction;

/**
 * A saved state of some object that undo can write back. capture reads the state of an object,
 * apply writes the saved state into one, matches tells whether an object already has it, and copy
 * gives an empty target of the same kind to capture another state in.
 */
public interface UndoTarget {
    void capture(Object value);

    void apply(Object value);

    boolean matches(Object value);

    UndoTarget copy();
}
