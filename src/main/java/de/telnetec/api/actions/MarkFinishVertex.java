/*
 * Mode that marks the point under the pointer as the finish vertex on each mouse move and requests
 * a repaint of the canvas.
 */
package de.telnetec.api.actions;

import app.construction.ViewPort;
import app.construction.AbstractMode;
import app.construction.Point2;
import app.construction.Document;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class MarkFinishVertex extends AbstractMode {
    public void mouseMoved(MouseEvent evt,Vec where,
                             ViewPort canvas) {
        canvas.addHits( context.pointBuilder, evt.getX(), evt.getY() );
        // Only a single hit counts; no hit or several hits leave the finish vertex unchanged,
        // though the style is still refreshed.
        if( context.pointBuilder.size() == 1 ) {
            Point2 vertex = context.pointBuilder.getSlot0( 0 );
            context.getElementStyle().setFinishVertex( vertex );
            Document.notifier.requestRepaintOf( canvas );
        }
        context.getElementStyle().refresh();
    }
}
