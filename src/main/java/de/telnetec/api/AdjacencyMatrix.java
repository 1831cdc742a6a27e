/*
 * Draws a graph as an adjacency matrix overlay in 12-pixel cells, with a header row and column of
 * vertex labels, and lets a click on a cell add or remove the edge between that row and column
 * vertex. createView wraps the overlay in a MatrixView. Its panel paints the matrix while its
 * active attribute (id 167) is true, and its mouse listener turns short clicks into toggleEdge
 * calls. toggleEdge changes the construction through the document and then asks it to update its
 * objects.
 */
package de.telnetec.api;

import app.construction.ElementWrapper;
import app.construction.AttributeInfo;
import app.construction.AttributeLoader;
import app.construction.Attribute2;
import app.construction.Document;
import app.construction.ElementList3;
import app.construction.ElementItem;
import app.construction.Fonts;
import app.construction.AttributeReader;
import app.construction.GraphEdge;
import app.construction.GraphModel;
import app.construction.IllegalValueException;
import app.construction.InspectorListener;
import app.construction.Logger;
import app.construction.Displayable;
import app.construction.PlaceholderPanel;
import app.construction.UnsupportedAttributeException;
import app.construction.Value;
import app.construction.ValueNode;
import app.construction.VertexList;
import app.construction.MouseInteractive;
import app.construction.Overlay2;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.Vector;

/**
  * has the rows and col headers
  */
public class AdjacencyMatrix implements Overlay2 {
    private static final Logger logger = Logger.getLogger("de.telnetec.api.AdjacencyMatrix");

    private GraphModel g; 
    private Document dispatcher;
    
    private boolean visible = true;
    private boolean directed = false;
    private int markX = -1;
    private int markY = -1;
    private int markI = -1;
    private int markJ = -1;

    public AdjacencyMatrix(GraphModel g, Document dispatcher) {
        this.g = g;
        this.dispatcher = dispatcher;
    }

    /**
     * The height is one header row plus one row per vertex, 12 pixels each, so 4 vertices give 60.
     * The matrix is square, and hiding it gives size 0, so the view panel shrinks with it.
     */
    public int getHeight() {
        return visible ? (g.vertexCount()+1) * 12 : 0;
    }

    public int getWidth() {
        return getHeight();
    }

    public Point getPosition() {
        return new Point(5, 5);
    }

    public int getPriority() {
        return 0;
    }
        
    // The job thread paints while init swaps the graph: both hold the matrix.
    public synchronized void paint2(Graphics2D g) {
        if (!visible) return;
        g.setFont(Fonts.defaultFont);
        
        // This highlights the marked cell, shifted by one cell for the headers, and draws a small
        // red cross at the mark point. Both need non-negative mark coordinates.
        if ((markX > -1) && (markY > -1)) {
            // background unter der matrix
            g.setColor(Color.yellow);
            g.fillRect(12*markI + 12, 12*markJ + 12, 12, 12);
            // cursor
            g.setColor(Color.red);
            int s = 2;
            g.drawLine(markX-s, markY-s, markX+s, markY+s);
            g.drawLine(markX+s, markY-s, markX-s, markY+s);
        }

        final int n = this.g.vertexCount();
        final int s = getWidth();
        
        g.setColor(Color.black);
            
        VertexList vi = this.g.getVertices();
        // For vertex i the grid lines sit at i*12, and its label goes in both the header row and
        // the header column; a hidden vertex gets a white label. Each loop asks for a fresh vertex
        // list, so labels and cells follow the same vertex order.
        for (int i = 1; i <= n; i++) {                
            // Zeile zeichnen
            g.drawLine(0, i*12, s, i*12);
            g.drawLine(i*12, 0, i*12, s);
            // Vertex labels in jede Zeile zeichnen
            final ElementWrapper node = vi.nextVertex();
            final String label = node.getLabel();
            g.setColor(node.isHidden() ? Color.white : Color.black);
            g.drawString(label, i*12+2, 10);
            g.drawString(label, 2, 12*(i+1)-2);
            g.setColor(Color.black);
        }

        // Each outer vertex v1 fills column j, and each inner vertex v2 fills a row. The row
        // counter starts at 2 because the text baseline is i*12-2, so the first pair writes at
        // (14, 22), inside the cell spanning 12 to 24 on both axes.
        int j = 1;
        vi = this.g.getVertices();
        while (vi.hasNext()) {
            int i = 2;
            ElementWrapper v1 = vi.nextVertex();
            VertexList vi2 = this.g.getVertices();
            while (vi2.hasNext()) {
                ElementWrapper v2 = vi2.nextVertex();
                boolean edge = false;
                ElementList3 el = this.g.getIncidentEdges(v2);
                // Bearbeitung erolgt ein Feld der Matrix!
                Color c = Color.black;
                // Looks for an edge of v2 whose other end is v1. A hidden edge draws its 1 in
                // white; a visible edge or a 0 draws in black.
                for (Iterator it = el.iterator(); it.hasNext(); ) {
                    GraphEdge e = (GraphEdge) it.next();
                    if (e.getOpposite(v2).equals(v1)) {
                        edge = true;
                        if (!e.isVisible()) {
                            c = Color.white;
                        }
                    }
                } 
                g.setColor(c);
                g.drawString(edge ? "1" : "0", j*12+2,i*12-2);
                i++;
            }
            j++;
        }
    }
    
    /**
     * Pixel coordinates become vertex indices by integer division minus the header cell, so x = 30
     * gives 30/12 - 1 = 1. Clicks on a header (index -1) or on the diagonal change nothing, and an
     * index the graph cannot resolve is logged and ignored. Every path returns true.
     */
    public boolean toggleEdge(Document dispatcher, int x, int y) {
        y = y/12 - 1;
        x = x/12 - 1;
        if (y == -1 || x == -1 || (y == x)) {
            return true;
        }
        ElementWrapper v1, v2;
        try {
            v1 = g.getVertex(y);
            v2 = g.getVertex(x);
        } catch (Exception e) {
            logger.debug(e);
            return true;
        }

        // Only the first edge of the row vertex whose other end is the column vertex is removed.
        ElementList3 el = g.getIncidentEdges(v1);
        GraphEdge edge = null;
        for (Iterator it = el.iterator(); it.hasNext(); ) {
            GraphEdge e = (GraphEdge) it.next();
            if (e.getOpposite(v1).equals(v2)) {
                edge = e;
                break;
            }
        }
        if (edge != null) {
            logger.debug(("trying to delete " + edge));
            edge.detach(dispatcher);
            dispatcher.getConstruction().updateObjects();
        } else {
            logger.log(("trying to create " + v1.getLabel() +
                        " - " + v2.getLabel()));
            PGElement e;
            // When the construction already has an edge from the column vertex to the row vertex,
            // the new element is a line; otherwise it is a segment. The directed flag then picks
            // which construction call processes it before the update.
            if (dispatcher.getConstruction().hasEdge(v2, v1)) {
                e = v1.makeLine(dispatcher, v2);
            } else {
                e = v1.makeSegment(dispatcher, v2);
            }
            if (directed) {
                dispatcher.getConstruction().refreshTextObjects(e);
            } else {
                dispatcher.getConstruction().queueTasks(e);
            }
            dispatcher.getConstruction().updateObjects();
        }
        return true;
    }

    public void setVisible(boolean b) {
        visible = b;
    }
    
    public boolean isVisible() {
        return visible;
    }

    public void setDirected(boolean b) {
        directed = b;
    }


    private static final AttributeInfo[] noChildren = new AttributeInfo[0];

    public static final Attribute2 matrixAttribute = 
        new ValueNode(7,0,10,167);

    public MouseInteractive createView() {
        return new MatrixView();
    }
        
    /**
     * This is the attribute view of the matrix. It exposes only the matrix attribute, has no
     * inspector children, and throws UnsupportedAttributeException for any other attribute on save
     * or read.
     */
    private class MatrixView implements MouseInteractive {
        private long pressTime;
        private int pressX, pressY;

        private Vector items = new Vector(1);
        private boolean active = true;
        private Displayable renderer; 
        {
            items.add(matrixAttribute);
            renderer = new PlaceholderPanel() {
                    public void paint(Graphics g) {
                        if (active) {
                            AdjacencyMatrix.this.paint2((Graphics2D)g);
                        }
                    }
                    // The preferred size follows the overlay size, so the panel resizes with the
                    // vertex count and collapses when the overlay is hidden.
                    public Dimension getPreferredSize() {
                        return new Dimension(AdjacencyMatrix.this.getWidth(),
                                             AdjacencyMatrix.this.getHeight());
                    }
                };
        }

        public Vector getAttributes() {
            return items;
        }

        public void setAttribute(ElementItem path, ElementItem a) {
            AttributeLoader.applyAttribute(this, path, a);
        }

        public void save(Attribute2 a, Value value) 
            throws IllegalValueException, UnsupportedAttributeException {
            switch (a.getId()) {
            case 167:
                active = value.asBoolean(); 
                break;
            default:
                throw new UnsupportedAttributeException(this, a, value);
            }
        }
        
        public Object read(Attribute2 a, AttributeReader f)
            throws UnsupportedAttributeException { 
            switch (a.getId()) {
            case 167:
                return PGElement.toBoolean(active); 
            default:
                throw new UnsupportedAttributeException(this, a, null);
            }
        }

        public AttributeInfo[] getChildren() {
            return noChildren;
        }

        public void removeChild(InspectorListener r) {
            
        }
        
        public void addChild(InspectorListener r) {
        }

        public Displayable getComponent() {
            return renderer;
        }
        
        public MouseListener getMouseListener() {
            return mouseListener;
        }

        public MouseMotionListener getMouseMotionListener() {
            return motionListener;
        }

        // Mouse handling
        private MouseListener mouseListener = new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    pressTime = System.currentTimeMillis();
                    pressX = e.getX();
                    pressY = e.getY();
                }
                
                // A release counts as a click when it comes less than 500 ms after the press and
                // the pointer moved less than 10 pixels (squared distance under 100). A press at
                // (30,30) and release at (36,37) give 36 + 49 = 85, so the edge under the release
                // point is toggled.
                public void mouseReleased(MouseEvent e) {
                    int kk = e.getX() - pressX;
                    int rr = kk*kk;
                    kk = e.getY() - pressY;
                    rr += kk*kk;
                    
                    long thisTime = System.currentTimeMillis();
                    // a short click without dragging toggles the edge
                    if (((thisTime - pressTime) < 500) && (rr < 100)) {
                        AdjacencyMatrix.this.toggleEdge(dispatcher, e.getX(), e.getY());
                    }
                }
            };

        // Motion handling
        private MouseMotionListener motionListener = 
            new MouseMotionAdapter() {
            };
    }

    public synchronized void setGraph(GraphModel graph) {
        this.g = graph;
    }
}
