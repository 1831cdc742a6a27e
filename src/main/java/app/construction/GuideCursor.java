package app.construction;

import java.util.BitSet;
import java.util.Observable;

/**
 * The cursor the views of a document show the guides of an animation with (ViewRegistry.cursor;
 * ToolBox switches the guides on while an animation plays or pauses and off when it stops): a set
 * of switched-on guide kinds and the position the cursor stands at. Observers hear of each change.
 */
public class GuideCursor extends Observable {

    private final BitSet enabled = new BitSet();

    private int position = 0;

    public void enable(int kind) {
        if (!enabled.get(kind)) {
            enabled.set(kind);
            changed();
        }
    }

    public void disable(int kind) {
        if (enabled.get(kind)) {
            enabled.clear(kind);
            changed();
        }
    }

    /**
     * Moves the cursor from position from to position to; if it stands elsewhere, nothing happens.
     */
    public void move(int from, int to) {
        if (position == from && from != to) {
            position = to;
            changed();
        }
    }

    private void changed() {
        setChanged();
        notifyObservers();
    }
}
