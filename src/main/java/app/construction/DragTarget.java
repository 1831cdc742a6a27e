package app.construction;

/**
 * Marks an algorithm whose output is put where the mouse drags it rather than computed from
 * inputs (DraggablePoint).
 */
public interface DragTarget {
}
