/*
 * Vertex stack kept in comparator order. Each entry is labeled with the vertex's first letter and
 * its distance, and a distance of 1073741823 shows as an infinity sign.
 */
package de.telnetec.api;

import app.construction.ElementWrapper;
import app.construction.DistanceStyle;

import java.awt.Graphics2D;
import java.util.Collections;
import java.util.Comparator;

public class MinVertexStack extends VertexStack {
    private Comparator c;

    public MinVertexStack(Comparator c) {
        this.c = c;
    }

    /**
     * Inserts before the first entry that compares greater than or equal, so a new vertex goes
     * ahead of its equals: with keys [2,5,7], pushing 5 gives [2, new 5, 5, 7]. An empty stack
     * just takes the vertex.
     */
    public void push(ElementWrapper v) {
        int i = 0;
        for (; i < stack.size(); i++) {
            if (c.compare(stack.get(i), v) >= 0) {
                break;
            }
        }
        stack.insertElementAt(v, i);
    }
    
    public void sortItems() {
        Collections.sort(stack, c);
    }
    
    public String getLabel(ElementWrapper v) {
        int d = DistanceStyle.getDistance(v);
        String l = d == 1073741823 ? "\u221e": String.valueOf(d);
        return v.getLabel().substring(0, 1) + " (" + l + ")";
    }

    public int getStackWidth() {
        return 65;
    }
    
    public void drawPopIcon(Graphics2D g, int xPos, int yPos) {
        final int kk = (int)(xPos + getStackWidth() * 0.5);
        g.drawLine(kk,yPos, kk, yPos+15-2);
        g.drawLine(kk,yPos, kk-4, yPos+4);
        g.drawLine(kk,yPos, kk+4, yPos+4);
    }

    public boolean containsVertex(ElementWrapper v) {
        return stack.contains(v);
    }
}
