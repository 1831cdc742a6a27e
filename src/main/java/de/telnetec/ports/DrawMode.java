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
}
