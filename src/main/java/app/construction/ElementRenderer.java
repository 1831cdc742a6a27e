package app.construction;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Iterator;

/**
 * Keeps the sequence from the last accept and walks its strokes. The paint and draw hooks do
 * nothing unless overridden.
 */
public abstract class ElementRenderer implements ValueConsumer {
    public StrokeSequence elements;

    public ElementRenderer() {
    }

    public void accept(StrokeSequence els) {
        elements = els;
    }

    /**
     * accept must have been called first. Every stroke is cast to Hit.
     */
    public final void paintElements(Graphics2D g2, ViewPort cv) {
        for (Iterator i = elements.strokeIterator(); i.hasNext(); ) {
            paintElement(g2, cv, (Hit) i.next());
        }
    }

    public void paintElement(Graphics g, ViewPort cv, Hit hit) {
    }

    public final void drawElements(Graphics2D g, ViewPort cv) {
        for (Iterator i = elements.strokeIterator(); i.hasNext(); ) {
            drawElement(g, cv, (Hit) i.next());
        }
    }

    public void drawElement(Graphics g, ViewPort cv, Hit hit) {
    }

    /** As a layer of the port: the paint hooks go beneath the elements (paintElements). */
    public void drawBackground(Graphics2D g, ViewPort view) {
        paintElements(g, view);
    }

    /** As a layer of the port: the draw hooks go on top of the elements (drawElements). */
    public void draw(Graphics2D g, ViewPort view) {
        drawElements(g, view);
    }
}
