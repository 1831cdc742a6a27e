package app.construction;

import java.util.EventObject;

/**
 * Tells that a selection was made; its source is the selection (a SelectionSet) or whatever else
 * made it. Document.selectFrom adopts a SelectionSet source as its selection.
 */
public class SelectionEvent extends EventObject {
    public SelectionEvent(Object source) {
        super(source);
    }
}
