/*
 * Action whose execute only calls advance on the host's element style and ignores both the canvas
 * and the direction flag.
 */
package de.telnetec.api.actions;

import app.construction.ViewPort;
import app.construction.ActionItem;

public class Step extends ActionItem {
    public void execute( ViewPort canvas, boolean forward ) {
        host.getElementStyle().advance();
    }
}
