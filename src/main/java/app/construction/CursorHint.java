/*
 * Draws a small arrow-shaped pointer as a layer: a black filled polygon with a white outline over
 * it. Both polygons start at the origin, and moveTo shifts them by the difference between the new
 * point and the stored position, so position must always match where the shapes were last moved.
 */
package app.construction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

public class CursorHint
    implements Layer
{
    public static Logger log = Logger.getLogger("de.telnetec.ports.CursorHinter");
    
    public Point position;
    public Polygon fillShape;
    public Polygon outlineShape;

    public CursorHint()
    {
        super();
        position = new Point();
        // The outline differs from the fill only in its last y value, -1 instead of 0.
        fillShape = new Polygon(new int[]{0, 0,4,8,10,6,11, 0}, //< xs
            new int[]{0,15,11,19,19,10,10,0}, 8);                         //< ys
        outlineShape = new Polygon(new int[]{0, 0,4,8,10,6,11, 0},      //< xs
            new int[]{0,15,11,19,19,10,10,-1}, 8);                         //< ys
    }

    public void drawBackground(Graphics2D backBuffer, ViewPort port) {}
    public void draw(Graphics2D backBuffer, ViewPort port)
    {
        backBuffer.setColor(Color.black);
        backBuffer.fillPolygon(fillShape);
        backBuffer.setColor(Color.white);
        backBuffer.drawPolygon(outlineShape);
    }
    public void moveTo(int toX, int toY)
    {
        int moveX = toX - position.x;
        int moveY = toY - position.y;
        // The move is relative, so position is set to the new point in step with the translation.
        position.move(toX, toY);

        fillShape.translate(moveX, moveY);
        outlineShape.translate(moveX, moveY);
    }
}
