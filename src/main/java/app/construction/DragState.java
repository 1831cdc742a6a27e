package app.construction;

/**
 * What the drag handlers of a document are doing (Document.dragState): mode is 1 while the move
 * mode drags an element and 0 after it let go; active is 1 while a point is dragged by its handle
 * and 0 after it was released.
 */
public class DragState {

    public int mode = 0;

    public int active = 0;
}
