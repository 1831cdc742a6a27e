package app.construction;

/**
 * A value that can be cloned and copied into another of its kind.
 * Undo keeps such a value as the saved state of an object (UndoTarget): each kind says under its
 * own names how it is compared, copied into an object, read from one, and how a new one of its
 * kind is made, and gives these under the UndoTarget names too.
 */
public interface Copyable extends UndoTarget {
}
