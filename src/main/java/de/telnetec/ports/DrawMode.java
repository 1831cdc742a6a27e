package de.telnetec.ports;

import app.construction.ObservableValue;

/**
 * How a port draws its elements, shared by the document and all its ports: 0 draws everything
 * filled, 1 and 2 draw a lighter form (only the visible elements, wire frames, the back of the
 * sphere). Observers hear of each change.
 */
public class DrawMode extends ObservableValue {

    public DrawMode() {
        super("drawMode", 0);
    }

    /**
     * Back to mode 0, which draws everything filled, as after a construction step; observers hear
     * of it only if the mode was another one.
     */
    public void reset() {
        setValue(0);
    }

    /**
     * Tells the observers to draw again in the current mode, as after new elements were made.
     */
    public synchronized void refresh() {
        setChanged();
        notifyObservers();
    }
}
