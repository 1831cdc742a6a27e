/*
 * Editing mode that deletes graph elements as soon as the pointer moves over them, without a
 * click. Each move collects the views under the pointer, copies their elements into a reused list
 * and deletes them. It then refreshes the style and fires the document notifier.
 */
package de.telnetec.api.actions;

import app.construction.ViewPort;
import app.construction.AbstractMode;
import app.construction.Document;
import app.construction.ElementView;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

public class DeleteFromGraph extends AbstractMode {
    private ArrayList hitElements = new ArrayList();
    private ArrayList selectedElements = new ArrayList();


    public void mouseMoved(MouseEvent e, Vec where2D,
                             ViewPort canvas) {
        hitElements.clear();
        canvas.addGraphics( hitElements, e.getX(), e.getY() );
        // When the pointer is over empty space, nothing is deleted and nothing is fired.
        if( hitElements.isEmpty() == false ) {
            copyElements( hitElements, selectedElements );
            context.deleteElements( selectedElements );
            context.getElementStyle().refresh();
            Document.notifier.fire( context );
        }
    }

    private void copyElements( ArrayList from, ArrayList to ) {
        // Clearing first keeps the elements from the previous move out of this deletion.
        to.clear();
        for( int i = 0; i < from.size(); ++i )
            to.add( ((ElementView)hitElements.get( i )).element );
    }
}
