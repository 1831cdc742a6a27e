package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * Undo step for dragging a point: it keeps the position the point had when the drag began and,
 * after finish, the one it ended at. Undoing puts the point back through its MovablePoint
 * construction and runs the callback, which refreshes what depends on the point.
 */
public class DragAction extends UndoableOperation {

    private Document document;
    private Callback callback;
    private PGElement element;
    private Vec start = new Vec();
    private Vec end = new Vec();

    public DragAction(Document document, Callback callback, PGElement element) {
        this.document = document;
        this.callback = callback;
        this.element = element;
        if (element instanceof FlatElement) {
            start.assign(((FlatElement) element).coordinates);
            end.assign(start);
        }
    }

    /**
     * Takes the point's present position as the end of the drag.
     */
    public void finish() {
        if (element instanceof FlatElement) {
            end.assign(((FlatElement) element).coordinates);
        }
    }

    /**
     * Moves the point back to the start position. Without a callback the document is refreshed.
     */
    public boolean isUndoable() {
        if (element.construction instanceof MovablePoint) {
            MovablePoint mover = (MovablePoint) element.construction;
            mover.setPosition(element, start);
            mover.refresh();
        }
        if (callback != null) {
            return callback.execute();
        }
        document.refresh();
        return true;
    }

    /**
     * The same drag the other way round.
     */
    public UndoableOperation inverse() {
        DragAction back = new DragAction(document, callback, element);
        back.start.assign(end);
        back.end.assign(start);
        return back;
    }

    /**
     * A drag that ended where it began is not worth an undo step.
     */
    public boolean canMerge() {
        return !start.equalTo(end);
    }

    public String toString() {
        return "Drag " + element.name;
    }
}
