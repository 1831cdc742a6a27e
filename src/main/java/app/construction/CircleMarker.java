package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics2D;

/**
 * Draws a small circle marker for an element.
 *
 */
public class CircleMarker extends AbstractTextRow {
    
    /** The diametre of the circle. */
    public int diametre;
    
    /** The y coordinate of the circle's bounding box. */
    public int centerY;
    
    /** The x coordinate of the circle's bounding box. */
    public int centerX;
    
    /**
     *  Creates a representation of the element and associates it with the given Canvas.
     *
     *  @param element The element to be represented.
     *  @param canvas The canvas that displays this representation.
     */
    public CircleMarker(PGElement element, ViewPort canvas) {
        super(element, canvas);
    }
    
    /** Builds the shape of the circle. */
    public void buildShape() {
        super.buildShape();
        diametre = ((FlatElement)element).appearance.pointSize;
        
        // the radius of the circle is at most 5
        diametre = diametre > 5 ? 5 : diametre;
        // Until it is doubled below, diametre holds the radius, so the box starts one radius left
        // of the label indent and one radius above half the text ascent.
        centerX = labelIndent - diametre;
        centerY = rowY - diametre - TextPort.ascent / 2;
        // Example: a size of 8 is clamped to a radius of 5, so the oval is drawn 10 pixels wide
        // and high.
        diametre *= 2;
    }
    
    /** Renders the circle on the screen using Graphics2D
     * @param graphics The Graphics2D object used for rendering the element.
     */
    public void paint(Graphics2D graphics) {
        super.paint(graphics);
        // The fill is painted before the outline so the stroke stays on top.
        graphics.setColor(getFillColor());
        graphics.fillOval(centerX + offsetX, centerY + offsetY,
                diametre,  diametre);
        graphics.setColor(getStrokeColor());
        graphics.drawOval(centerX + offsetX, centerY + offsetY,
                diametre, diametre);
    }
    
}
