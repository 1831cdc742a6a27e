/*
 * Keeps registered inspector listeners in insertion order and notifies each of them, either with a
 * general refresh or with the attribute that changed.
 */
package app.construction;

import java.util.ArrayList;

public class ListenerList {
    private ArrayList listeners = new ArrayList(5);

    public void addListener(InspectorListener d) {
        listeners.add(d);
    }

    public void removeListener(InspectorListener d) {
        listeners.remove(d);
    }

    public void fireUpdate() {
        // The size is re-read on each step, so a listener added during notification is also
        // called.
        for (int i = 0; i < listeners.size(); i++) {
            ((InspectorListener) listeners.get(i)).onRefresh();
        }
    }

    public void fireEvent(Attribute2 at) {
        for (int i = 0; i < listeners.size(); i++) {
            ((InspectorListener) listeners.get(i)).onAttributeChanged(at);
        }
    }
}
