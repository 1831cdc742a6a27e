/*
 * Holds vertices in first-in, first-out order and draws them as a vertical column of 15-pixel
 * cells with an arrow above and below. push inserts at the head of the list and pop removes the
 * tail, so the newest vertex is drawn in the top cell and the oldest leaves from the bottom.
 * getHeight grows with the queue size. createView wraps the object in a widget whose painter calls
 * drawQueue while its attribute-controlled visibility flag is set. push, pop and drawQueue share
 * the object's lock.
 */
package de.telnetec.api;

import app.construction.Attribute2;
import app.construction.ElementWrapper;
import app.construction.AttributeInfo;
import app.construction.AttributeLoader;
import app.construction.Displayable;
import app.construction.ElementItem;
import app.construction.AttributeReader;
import app.construction.IllegalValueException;
import app.construction.InspectorListener;
import app.construction.PlaceholderPanel;
import app.construction.ValueNode;
import app.construction.Value;
import app.construction.UnsupportedAttributeException;
import app.construction.MouseInteractive;
import app.construction.Overlay2;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public class VertexQueue implements Overlay2 {

    /**
     * Attribute descriptor exposed by the view; its last argument matches the id that save and
     * read switch on.
     */
    public static final Attribute2 VERTEX_QUEUE_ATTRIBUTE =
        new ValueNode( 7, 0, 11, 168 );
    /**
     * The head is the most recently pushed vertex and the tail is the next to be popped.
     */
    private LinkedList vertices = new LinkedList(); 
    
    // The job thread draws while the algorithm's steps push and pop: each holds the queue.
    public synchronized void drawQueue( Graphics2D g2 ) {
        int x = 0;
        int y = 0;
        int width = 2 * 15;
        // One extra cell above and one below hold the arrows: with two vertices the height is 60
        // and the side walls run from y 15 to 45.
        int height = (vertices.size() + 2) * 15;
        g2.setColor( Color.black );
        g2.drawLine( x, y + 15, x, y + height - 15 );
        g2.drawLine( x + width, y + 15, x + width, y + height - 15 );
        
        int r = 1;
        // Draws n + 1 horizontal lines, the top and bottom edges of every cell; an empty queue
        // gets a single line at y 15.
        while ( r <= vertices.size() + 1 ) {
            g2.drawLine( x, y + r * 15, x + width, y + r * 15 );
            r++;
        }
        
        r = 1;
        Iterator iter = vertices.iterator();
        while ( iter.hasNext() ) {
            // Iteration runs from head to tail, so row 1 holds the newest vertex.
            ElementWrapper vertex = (ElementWrapper)iter.next();
            
            g2.setColor( vertex.getColor() );
                
            // Each vertex dot is an 11-pixel circle inset 2 pixels in its cell, with the first
            // character of the label at x 17; an empty label makes substring throw.
            int min = Math.min( 15, 15 );
            int borderX = 2;
            int borderY = 2;
            g2.fillOval( x + borderX, y + r * 15 + borderY, min - 2 * borderX, min - 2 * borderY );
            g2.setColor( Color.black );
            g2.drawString( vertex.getLabel().substring( 0, 1 ), x + min - borderX + 4, y + (r+1) * 15 - borderY - 1 );
            
            r++;
        }

        // Both arrows sit at x 15, the column's centre, and point downward: the upper one into the
        // top cell where push inserts.
        double arrowX = x + 15.0;
        int arrowY = (int)(y + 15 - 2);
        //up arrow
        g2.drawLine( (int)arrowX, y, (int)arrowX, arrowY );
        g2.drawLine( (int)arrowX, arrowY, (int)arrowX - 4, arrowY - 4 );
        g2.drawLine( (int)arrowX, arrowY, (int)arrowX + 4, arrowY - 4 );
        
        //down arrow
        arrowY = (int)(y + height - 15 + 2);
        // The lower arrow starts 2 pixels into the bottom arrow cell and has its head at the full
        // height, below the cell pop empties.
        g2.drawLine( (int)arrowX, arrowY, (int)arrowX, y + height );
        g2.drawLine( (int)arrowX, y + height, (int)arrowX - 4, y + height - 4 );
        g2.drawLine( (int)arrowX, y + height, (int)arrowX + 4, y + height - 4 );
        
    }

    public int getHeight() {
        // Matches the height drawQueue uses, so three vertices give 75.
        return (vertices.size() + 2) * 15;
    }
    
    public int getWidth() {
        return 2 * 15;
    }
    
    public synchronized void push(  ElementWrapper vertex  ) {
        vertices.addFirst( vertex );
    }
    
    public synchronized ElementWrapper pop() {
        // removeLast takes the oldest vertex; LinkedList throws NoSuchElementException on an empty
        // queue, so callers check isEmpty first.
        return (ElementWrapper)vertices.removeLast();
    }
    
    public boolean isEmpty() {
        return vertices.isEmpty();
    }

    public MouseInteractive createView() {
        return new MouseInteractive() {
            private boolean visible = true;
            private Vector attributes = new Vector( 1 );

            // The widget does not react to mouse input
            private MouseListener mouseListener = new MouseAdapter() {
            };

            private MouseMotionListener mouseMotionListener = new MouseMotionAdapter() {
            };

            private PlaceholderPanel painter = new PlaceholderPanel() {
                public void paint( Graphics graphics ) {
                    // Painting is skipped while the view's visibility attribute is false, but
                    // getPreferredSize still reports the full queue size.
                    if( visible ) {
                        VertexQueue.this.drawQueue((Graphics2D) graphics);
                    }
                }

                public Dimension getPreferredSize() {
                    return new Dimension(VertexQueue.this.getWidth(), VertexQueue.this.getHeight());
                }
            };

            {
                attributes.add( VERTEX_QUEUE_ATTRIBUTE );
            }

            public Vector getAttributes() {
                return attributes;
            }

            public void setAttribute(ElementItem element, ElementItem element2) {
                AttributeLoader.applyAttribute(this, element, element2);
            }

            public void save(Attribute2 attribute, Value attributeValueString)
                throws IllegalValueException, UnsupportedAttributeException
            {
                switch(attribute.getId()) {
                case 168:
                    visible = attributeValueString.asBoolean();
                    return;
                default:
                    throw new UnsupportedAttributeException(this, attribute, attributeValueString);
                }
            }

            public Object read(Attribute2 attribute, AttributeReader formatter)
                throws UnsupportedAttributeException
            {
                switch(attribute.getId()) {
                case 168: {
                    return PGElement.toBoolean(visible);
                }

                default:
                    throw new UnsupportedAttributeException(this, attribute, null);
                }
            }

            public AttributeInfo[] getChildren() {
                return AttributeInfo.EMPTY_NODES;
            }

            public void addChild(InspectorListener inspectorlistener) {
            }

            public void removeChild(InspectorListener inspectorlistener) {
            }

            public Displayable getComponent() {
                return painter;
            }

            public MouseListener getMouseListener() {
                return mouseListener;
            }

            public MouseMotionListener getMouseMotionListener() {
                return mouseMotionListener;
            }
        };
    }

    public Point getPosition() {
        return new Point(5, 5);
    }

    public int getPriority() {
        return 0;
    }

    public void clear() {
        vertices.clear();
    }
}
