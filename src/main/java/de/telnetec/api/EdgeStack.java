/*
 * Stack widget for graph edges: push stores an edge, peekEdge takes the top entry through pop, and
 * drawEntry draws a short diagonal mark with the edge's short label to its right.
 */
package de.telnetec.api;

import app.construction.GraphEdge;
import app.construction.StackWidget;

import java.awt.Color;
import java.awt.Graphics2D;

public class EdgeStack extends StackWidget {
    public void push(GraphEdge e) {
        push((Object)e);
    }
    public GraphEdge peekEdge() {
        return (GraphEdge) pop();
    }
    
    public void drawEntry(Graphics2D g, Object entry, int x, int y, int w, int h) {
        GraphEdge e = (GraphEdge) entry;
        g.drawLine(x + 2, y + 2 + 1, x + 2 + w, y + 2 + w - 1);
        g.setColor(Color.black);
        g.drawString(e.getShortLabel(), x + w + 6 - 2, y + 12);
    }
}
