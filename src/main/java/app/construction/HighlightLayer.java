/*
 * A layer that holds a list of polygons. startPolygon must be called before addPoint, which always
 * extends the newest polygon. draw outlines every polygon in yellow, and drawBackground draws them
 * again in a faint translucent yellow, both through PolygonPainter.
 */
package app.construction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.Vector;

public class HighlightLayer
    implements Layer
{
    public static Logger log = Logger.getLogger("de.telnetec.ports.HighlightHinter");

    /**
     * The polygon that addPoint extends. It stays null until startPolygon, so calling addPoint
     * first throws NullPointerException.
     */
    public Polygon currentPolygon;
    /**
     * Yellow at 0.1 alpha, used by the background pass.
     */
    private Color fillColor = new Color(1.0F, 1.0F, 0.0F, 0.1F);
    private Vector polygons = new Vector(10);

    public void draw(Graphics2D g2, ViewPort view)
    {
        g2.setColor(Color.yellow);

        for (int i = 0; i < this.polygons.size(); i++)
            PolygonPainter.drawPolygon(g2, (Polygon)this.polygons.elementAt(i), 25);
    }

    public void drawBackground(Graphics2D g2, ViewPort view)
    {
        g2.setColor(this.fillColor);

        for (int i = 0; i < this.polygons.size(); i++)
            PolygonPainter.drawPolygon(g2, (Polygon)this.polygons.elementAt(i), 25);
    }

    public void addPoint(int x, int y)
    {
        this.currentPolygon.addPoint(x, y);
    }

    public void clear()
    {
        // currentPolygon is kept, so addPoint after clear changes a polygon that is no longer
        // drawn.
        this.polygons.clear();
    }

    public void startPolygon()
    {
        this.currentPolygon = new Polygon();
        this.polygons.addElement(this.currentPolygon);
    }
}
