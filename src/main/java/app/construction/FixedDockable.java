package app.construction;

/**
 * Marks a dockable element that keeps its place: DragTool2 never attaches it to another
 * element.
 */
public interface FixedDockable {
}
