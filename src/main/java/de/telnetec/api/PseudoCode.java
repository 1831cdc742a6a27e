/*
 * Shows an algorithm's pseudo-code as a column of text rows and highlights the current row while
 * the algorithm runs. The constructor splits each input tuple into the row text and an optional
 * key. stepForward, stepBy and selectLabel then move selectedIndex and ask the GraphAlgorithmTool
 * to update. createView wraps the object in a widget whose painter calls drawLabels and takes its
 * size from getWidth and getHeight. Two visibility flags exist: the view's own flag, set through
 * the attribute, gates painting, while the outer flag, set by setVisible, gates drawing and
 * shrinks the reported size to zero.
 */
package de.telnetec.api;

import app.construction.AttributeInfo;
import app.construction.AttributeLoader;
import app.construction.Attribute2;
import app.construction.ElementItem;
import app.construction.GraphAlgorithmTool;
import app.construction.Displayable;
import app.construction.Fonts;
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
import java.util.HashMap;
import java.util.Vector;

public class PseudoCode implements Overlay2 {
    /**
     * Attribute descriptor the view exposes; its last argument matches the id that save and read
     * switch on.
     */
    public static final Attribute2 PSEUDO_CODE_ATTRIBUTE =
        new ValueNode( 7, 0, 12, 169 );
    /**
     * Each call builds a new view with its own visibility flag, so several views of one PseudoCode
     * share rows and selection but hide independently.
     */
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
                    if( visible ) {
                        PseudoCode.this.drawLabels((Graphics2D) graphics);
                    }
                }

                public Dimension getPreferredSize() {
                    return new Dimension(PseudoCode.this.getWidth(), PseudoCode.this.getHeight());
                }
            };

            {
                // Instance initializer that registers the single supported attribute.
                attributes.add( PSEUDO_CODE_ATTRIBUTE );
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
                // Only the descriptor's id is accepted; any other attribute raises
                // UnsupportedAttributeException.
                switch(attribute.getId()) {
                case 169:
                    visible = attributeValueString.asBoolean();
                    return;
                default:
                    throw new UnsupportedAttributeException(this, attribute, attributeValueString);
                }
            }

            public Object read(Attribute2 attribute,
                                            AttributeReader formatter)
                throws UnsupportedAttributeException {
                switch(attribute.getId()) {
                case 169: {
                    return PGElement.toBoolean(visible);
                }

                default:
                    throw new UnsupportedAttributeException(this, attribute, null);
                }
            }

            public AttributeInfo[] getChildren() {
                return AttributeInfo.EMPTY_NODES;
            }

            public void addChild(InspectorListener inspectorListener) {
            }

            public void removeChild(InspectorListener inspectorListener) {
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

    /**
     * Cached widest row in pixels; -1 means not yet measured.
     */
    private int maxWidth = -1;
    /**
     * Highlighted row; -1 means none, so the first stepForward lands on row 0.
     */
    private int selectedIndex = -1;

    private HashMap labelIndexes = new HashMap();
    private String[] labels;
    
    private GraphAlgorithmTool listener;
    private boolean visible = true; 



    public Point getPosition() {
        return new Point(5, 5);
    }

    public int getPriority() {
        return 2;
    }
    
    public PseudoCode(String[][] labels, GraphAlgorithmTool listener) {
        this.listener = listener;
        this.labels = new String[labels.length];
        // Example: {{"init"}, {"loop", "L"}} gives rows [init, loop] and maps L to 1; a repeated
        // key keeps the later row.
        for ( int i = 0 ; i < labels.length ; i++ ) {
            String[] labelTupel = labels[i];
            this.labels[i] = labelTupel[0];
            if ( labelTupel.length > 1 )
                labelIndexes.put( labelTupel[1], new Integer( i ) );
        }
    }

    public int getHeight() {
        // Each row is 14 pixels high, so three rows give 42.
        return visible ? labels.length * 14 : 0;
    }
    
    public int getWidth() {
        // Measured once and then reused; with no rows the value stays -1, so the scan reruns on
        // every call and -1 is returned while visible.
        if ( maxWidth == -1 ) {
            int i = 0;
            while ( i < labels.length ) {
                String label = labels[ i ];
                int width = Fonts.metrics.stringWidth( label );
                maxWidth = Math.max( maxWidth, width );
                i++;
            }
        }
        return visible ? maxWidth : 0;
    }
    
    public void stepForward() {
        // No upper bound is checked; once the index is past the last row, no row is highlighted.
        selectedIndex++;
        listener.updateIfInspecting();
    }
    
    public void stepBy( int stepSize ) {
        // Each step notifies the listener separately; a size of zero or less does nothing.
        for ( int i = 0 ; i < stepSize ; i++ )
            stepForward();
    }
    
    public void selectLabel( String label ) {
        // The label must be a key given to the constructor; an unknown one yields null and
        // intValue throws NullPointerException.
        int index = ((Integer)labelIndexes.get( label )).intValue();
        if ( index != selectedIndex ) {
            selectedIndex = index;
            listener.updateIfInspecting();
        }
    }

    public void drawLabels( Graphics2D g2 ) {
        if ( !visible ) return;
        g2.setColor( Color.black );
        int i = 0;
        while ( i < labels.length ) {
            String label = labels[ i ];
            // The selected row is drawn bold inside a dark gray rounded box as wide as the
            // measured width, then the colour is reset to black for its text.
            if ( i == selectedIndex ) {
                g2.setFont( Fonts.bold );
                
                g2.setColor( Color.darkGray );
                g2.drawRoundRect( 0, i * 14, getWidth(), 14, 3, 3 );
                
                g2.setColor( Color.black );
            }
            else
                g2.setFont( Fonts.defaultFont );
            // The baseline sits 2 pixels above the row's bottom edge, so the third row (i = 2)
            // draws at y 40.
            g2.drawString( label, 0, (i+1) * 14 - 2 );
            i++;        
        }    
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
