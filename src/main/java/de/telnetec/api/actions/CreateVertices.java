/*
 * Editing mode that places single vertices: each created point gets the vertex colour, and each
 * added element is marked as a vertex before the style is refreshed.
 */
package de.telnetec.api.actions;

import app.construction.ViewPort;
import app.construction.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.SingleAdd;

import java.awt.event.MouseEvent;

public class CreateVertices extends SingleAdd {

    public void mousePressed(MouseEvent e, Vec where2D,
                             ViewPort canvas) {
        // The refresh happens before the inherited press handling.
        context.getElementStyle().refresh();
        super.mousePressed( e, where2D, canvas );
    }

    public void onCreated( Point2 po ) {
        context.getElementStyle().updateVertexColor( (PGElement)po );
    }

    public void onElementAdded( PGElement elem ) {
        context.getElementStyle().makeVertex( elem );
        context.getElementStyle().refresh();
    }

}
