/*
 * Gives script code a handle on one construction element and its document: appearance, position,
 * label, pinning and user attributes. Appearance setters invalidate and refresh the construction,
 * while flash and setXY fire the document notifier. setColor remembers the last indexed color so
 * that resetColorToIndexed can restore it. Two handles are equal when their elements' string forms
 * match, and hashCode uses the same string.
 */
package de.telnetec.api;

import app.construction.Document;
import app.construction.Point2;
import app.construction.Attribute;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Point;
import java.util.Iterator;

public class CindyObject {
    private PGElement element;
    private Document dispatcher;
    private int savedColorIndex;

    public CindyObject(Document dispatcher, PGElement element) {
        // Only the dispatcher is checked; the element is stored as given.
        if (dispatcher == null) throw new NullPointerException("I need a dispatcher!");
        this.dispatcher = dispatcher;
        this.element = element;
    }
    
    /**
     * Blinks the element on the calling thread. Each of the rounds shows the given color, doubles
     * the point size for points and adds one to the line size, then restores the saved color,
     * index and sizes. Each half-round sleeps ms/2/times with integer division, so ms 1000 and
     * times 5 give ten 100 ms pauses. An interrupt only cuts one pause short.
     */
    public void flash(Color c, long ms, int times) {
        Attribute a = element.appearance;
        
        int ci = a.getColorIndex();
        Color co = a.getAWTColor();
        int ps = a.getPointSize();
        int ls = a.getLineSize();

        for (int i = 0; i < times; i++) {
            a.setAWTColor(c);
            if (element instanceof Point2) {
                a.setPointSize(ps * 2);
            }
            a.setLineSize(ls + 1);
            element.construction.invalidateAll();
            Document.notifier.fire(dispatcher);
            try {Thread.sleep(ms / 2 / times);} catch (InterruptedException ie) {}
        
            element.construction.invalidateAll();
            a.setAWTColor(co);
            a.setColorIndex(ci);
            if (element instanceof Point2) {
                a.setPointSize(ps);
            }
            a.setLineSize(ls);
            Document.notifier.fire(dispatcher);
            try {Thread.sleep(ms / 2 / times);} catch (InterruptedException ie) {}
        }

        // The saved index and point size are set once more after the last round, followed by one
        // final notification.
        a.setColorIndex(ci);
        a.setPointSize(ps);
        Document.notifier.fire(dispatcher);
    }

    public Color getColor() {
        return element.appearance.getAWTColor();
    }

    public void setColor(Color c) {
        // An index of -1 is not saved, so savedColorIndex keeps the last real index seen, or 0
        // before any such call.
        int i = element.appearance.getColorIndex();
        if (i != -1) {
            System.out.println("color = " + i);
            savedColorIndex = i;
        }
        element.appearance.setAWTColor(c);
        element.construction.invalidateAll();
        element.construction.refresh();
    }

    public void resetColorToIndexed() {
        System.out.println("oldIndexColor = " + savedColorIndex);
        element.appearance.setColorIndex(savedColorIndex);
        element.construction.invalidateAll();
        element.construction.refresh();
    }
    

    public void setLineSize(int i) {
        element.appearance.setLineSize(i);
	element.construction.invalidateAll();
        element.construction.invalidateAll();
	element.construction.refresh();
    }

    public void setPointSize(int i) {
        element.appearance.setPointSize(i);
	element.construction.invalidateAll();
        element.construction.invalidateAll();
	element.construction.refresh();
    }

    public int getLineSize() {
        Attribute a = element.appearance;
        return a.getLineSize();
    }

    /**
     * Elements that are not points report (0,0).
     */
    public Point getPointPosition() {
        if(element instanceof Point2) {
            Point2 p2 = (Point2) element;
            return p2.coordinates.toPoint();
        } else {
            return new Point(0,0);
        }
    }


    public void setAttributeLabel(String s) {
        element.setUserLabel(s);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof CindyObject)) return false;
        CindyObject o = (CindyObject) obj;
        return element.toString()
            .equals(o.element.toString());
    }

    public int hashCode() {
        return element.toString().hashCode();
    }

    public boolean isPoint() {
        return element instanceof Point2;
    }

    public String getLabel() {
        return element.getDisplayName();
    }

    public boolean getPinning() {
        return element.appearance.isPinned();
    }

    public void setPinning(boolean state) {
        element.appearance.setPinned(state);
    }

    public void setUserAttribute(String key, String value) {
        element.setUserAttribute(key, value);
    }

    public String getUserAttribute(String key) {
        return element.getUserAttribute(key);
    }

    public PGElement getElement() {
        return this.element;
    }
    
    /**
     * Builds "CindyObject [element,construction", then ",key -> value" for each user attribute
     * name, then "]".
     */
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("CindyObject [")
            .append(element.toString()).append(",");
            s.append(element.construction.toString());
        for (Iterator it = element.getAttributeNames(); it.hasNext(); ) {
            String key = (String) it.next();
            s.append(",").append(key).append(" -> ")
            .append(getUserAttribute(key));
        }
        s.append("]");
        return s.toString();
    }

    /**
     * The y value enters negated, as (x, -y, 1). The move is queued with moveElementLater, and the
     * notifier is fired right away.
     */
    public void setXY(double x, double y) {
        dispatcher.construction.moveElementLater(element, 
            new de.telnetec.math.Vec(x, -y, 1));
        Document.notifier.fire(dispatcher);
    }

    /**
     * Reads the element's "x" value text and parses it. An attribute code of 0 means the element
     * has no such value, and the result is NaN.
     */
    public double getX() {
        int X = element.getAttributeCode("x");
        if (X == 0) return Double.NaN;
        String t = element.getValueText(X);
        return Double.parseDouble(t);
    }

    /**
     * The current y is read back first, so each single-axis setter performs a full setXY.
     */
    public void setX(double x) {
        setXY(x, getY());
    }
    
    public void setY(double y) {
        setXY(getX(), y);
    }

    public double getY() {
        int Y = element.getAttributeCode("y");
        if (Y == 0) return Double.NaN;
        String t = element.getValueText(Y);
        return Double.parseDouble(t);
    }
}
