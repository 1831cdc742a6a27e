package de.telnetec.api.actions;

import app.construction.ViewPort;
import app.construction.Construction2;

public class ResetGA extends Construction2 {
    /**
     * Ignores the canvas and direction; it only refreshes the element style.
     */
    public void execute( ViewPort canvas, boolean forward ) {
        context.getElementStyle().refresh();
    }
}
