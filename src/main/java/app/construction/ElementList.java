package app.construction;

import java.util.ArrayList;

/**
 * The views a port keeps besides its display list, such as the fading copies of traced elements.
 * A view may ask to be removed while the list is walked; removeView only notes it, and
 * processRemovals carries the removals out once the walk is over.
 */
public class ElementList extends ArrayList {

    private ArrayList pendingRemovals = new ArrayList();

    public ElementView get(int index) {
        return (ElementView) super.get(index);
    }

    public void addView(ElementView view) {
        add(view);
    }

    public void removeView(ElementView view) {
        pendingRemovals.add(view);
    }

    public void processRemovals() {
        for (int i = 0; i < pendingRemovals.size(); i++) {
            remove(pendingRemovals.get(i));
        }
        pendingRemovals.clear();
    }

    /** Every view builds its shape anew, as after a change of the port's scale or origin. */
    public void repositionAll() {
        for (int i = 0; i < size(); i++) {
            get(i).rebuild();
        }
    }

    public void clear() {
        super.clear();
        pendingRemovals.clear();
    }
}
