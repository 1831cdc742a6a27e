package de.telnetec.actions;

import app.construction.ActionItem;
import app.construction.ViewPort;

/**
 * The toolbar action that takes back the last construction step of the document's history.
 * What the modes added but did not yet bundle becomes a step of its own first, as before a
 * deletion (Document.allocateBuffer).
 */
public class Undo extends ActionItem {
    /**
     * Ignores the canvas and the direction; with nothing to take back it does nothing.
     */
    public void execute(ViewPort canvas, boolean forward) {
        host.allocateBuffer();
        host.history.undo();
    }
}
