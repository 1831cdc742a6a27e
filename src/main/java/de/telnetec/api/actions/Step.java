package de.telnetec.api.actions;

import app.construction.ViewPort;
import app.construction.Construction2;

public class Step extends Construction2 {
    /**
     * Advances the element style one step regardless of the forward flag.
     */
    public void execute( ViewPort canvas, boolean forward ) {
        context.getElementStyle().advance();
    }
}
