package de.telnetec.api.actions;

import app.construction.ViewPort;
import app.construction.AbstractMode;
import app.construction.Point2;
import app.construction.Document;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class MarkStartVertex extends AbstractMode {
    public void mouseMoved(MouseEvent evt,Vec where,
                             ViewPort canvas) {
        canvas.addHits( context.hits, evt.getX(), evt.getY() );
        // Acts only when exactly one point is under the pointer; overlapping hits are ignored.
        if( context.hits.size() == 1 ) {
            Point2 vertex = context.hits.get( 0 );
            context.getElementStyle().setStartVertex( vertex );
            Document.notifier.visit( canvas );
        }
        // Runs on every move, whether or not a start vertex was set.
        context.getElementStyle().refresh();
    }
}
