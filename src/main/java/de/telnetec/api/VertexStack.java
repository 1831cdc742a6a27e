/*
 * Adapts the generic stack widget to graph vertices: it adds typed push, pop and peek, and draws
 * each entry as a coloured dot followed by the first character of the vertex label.
 */
package de.telnetec.api;

import app.construction.ElementWrapper;
import app.construction.StackWidget;

import java.awt.Color;
import java.awt.Graphics2D;

public class VertexStack extends StackWidget {

    public void push( ElementWrapper vertex ) {
        // The cast selects the inherited push(Object) rather than this overload.
        push( (Object) vertex );
    }
    
    public ElementWrapper pop2() {
        return (ElementWrapper)(pop());
    }
    
    public ElementWrapper peek2() {
        return (ElementWrapper)(peek());
    }
    public void drawEntry( Graphics2D g2, Object object, int x, int y, int w, int h ) {
        ElementWrapper vertex = (ElementWrapper)object;
        g2.setColor( vertex.getColor() );
        int borderX = 2;
        int borderY = 2;
        // The dot diameter is h minus 4, so h 15 gives an 11-pixel dot and the label starts at x +
        // 17.
        g2.fillOval( x + borderX, y + borderY, h - 2 * borderX, h - 2 * borderY );
        g2.setColor( Color.black );
        g2.drawString( getLabel( vertex ), x + (h - 2 * borderX) + 6, y + 12 );  
    }
    
    public String getLabel( ElementWrapper vertex ) {
        return vertex.getLabel().substring( 0, 1 );
    }
}
