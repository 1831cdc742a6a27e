package de.telnetec.api.actions;

import app.construction.Canvas;
import app.construction.Construction2;

public class Step extends Construction2 {
    /**
     * Advances the element style one step regardless of the forward flag.
     */
    public void execute( Canvas canvas, boolean forward ) {
        context.getElementStyle().advance();
    }
}
