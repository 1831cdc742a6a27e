/*
 * Editing mode that builds directed edges between picked vertices. filterElement turns picked
 * elements into vertices and onOutputAdded stores the constructed element in source.
 * onOutputCreated then reads the new element's "edge" user attribute to decide what to build.
 */
package de.telnetec.api.actions;

import app.construction.ViewPort;
import app.construction.EdgeFactory;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.MultiAdd;

import java.awt.event.MouseEvent;

public class CreateDirectedEdges extends MultiAdd {
    /**
     * Set by onOutputAdded; the "d" case reads its construction inputs, so it needs onOutputAdded
     * to have run first.
     */
    private PGElement source;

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
        context.getElementStyle().styleDirectedEdge( elem );
    }

    public void onOutputAdded( PGElement elem ) {
        source = elem;
    }

    public void onOutputCreated( PGElement dest ) {
        String dir = dest.getUserAttribute( (Object) "edge" );
        // With "d", a new edge is built from the first two inputs of source unless those vertices
        // are already connected. With "u", nothing happens. Any other value restyles dest itself
        // as directed.
        if( "d".equals( dir ) ) {
            PGElement[] vertices = source.construction.getInputs();
            if( context.getElementStyle().areConnected( vertices[ 0 ], vertices[ 1 ] ) ) {
                System.out.println( "already there" );
            }
            else {
                System.out.println( "new " + vertices );
                PGElement edge = EdgeFactory.create( vertices[ 0 ], vertices[ 1 ],
                            context.getElementStyle().getSpecialColor(), context );
                context.getElementStyle().makeDirectedEdge( edge );
                context.getElementStyle().refresh();
            }
        }
        else if( "u".equals( dir ) ) {
        }
        else {
            context.getElementStyle().makeDirectedEdge( dest );
            context.getElementStyle().refresh();
        }
    }

    public PGElement filterElement(PGElement elem, int pos) {
        return context.getElementStyle().makeVertex( elem );
    }

    public String getClassName() {
        return "de.telnetec.api.actions.CreateDirectedEdges";
    }
}
