/*
 * Editing mode that builds undirected edges. Picked elements become vertices, placed points get
 * the vertex colour, added elements get edge styling, and each finished output is marked as an
 * edge before the style is refreshed.
 */
package de.telnetec.api.actions;

import app.construction.ViewPort;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.MultiAdd;

import java.awt.event.MouseEvent;

public class CreateEdges extends MultiAdd {

    public void mousePressed(MouseEvent e, Vec where2D,
                             ViewPort canvas) {
        // The style is refreshed before the inherited press handling runs.
        context.getElementStyle().refresh();
        super.mousePressed( e, where2D, canvas );
    }

    public void onPointPlaced(PGElement elem, int pos) {
        context.getElementStyle().updateVertexColor( elem );
    }

    public void onElementAdded(PGElement elem, int pos) {
        context.getElementStyle().styleEdge( elem );
    }

    public void onOutputCreated( PGElement dest ) {
        context.getElementStyle().makeEdge( dest );
        context.getElementStyle().refresh();
    }

    public PGElement filterElement(PGElement elem, int pos) {
        return context.getElementStyle().makeVertex( elem );
    }

    public String getClassName() {
        return "de.telnetec.api.actions.CreateEdges";
    }
}
