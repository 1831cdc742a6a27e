package app.construction;

import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Interface provides primitive drawing functions that objects use to
 * render themselves.
 */
public interface Renderer {

    /**
    * Draws a dot.
    * @param center The coordinates of the center
    */
    void fillPoint(Vec center, Graphics g2D);

    /**
    * @param center The coordinates of the center
    */
    void drawPoint(Vec center, Graphics g2D);

    /**
    * Draws a line.
    * @param from An end of a line
    * @param to An other end of the line
    */
    void drawLine(Vec from, Vec to, Graphics g2D, boolean arrow);

    /**
     * Takes an array plus a separate length, unlike the other drawing methods.
     */
    void drawPolygon(Vec[] sps, int length, Graphics g);

    void drawTriangle(Vec circum, Vec p1, Vec p2, Graphics g);

    void drawText(String txt, int x, int y, int alignment, Graphics g2D);

    void drawCross(Vec p, Graphics g2D);

    /**
     * These setters take no Graphics, unlike the draw methods that draw on one.
     */
    void setLineWidth(double w);

    void setDashLength(double size);

    void setOpacity(double d);

    void setRotation(double r);

    void setVisible(boolean v);

    void moveTo(Vec p);

    void lineTo(Vec p);

    void addPoint(Vec p);

    void removePoint(Vec p);

    /**
     * Path calls take no Graphics either.
     */
    void beginPath();

    void endPath();

    void fillPath();

    void strokePath();

    void setPosition(Vec v);

    public void drawHandle(Vec p, Graphics g);

    public void drawSelection(Vec hwb_p, Graphics context);

    /**
     * These take Matrix3 values instead of Vec.
     */
    void drawConnection(Matrix3 p1, Matrix3 p2);
    void drawLink(Matrix3 p1, Matrix3 p2);
    void drawArc(Vec mid, Vec pIndex2,
    ColorSampler currentColorSampler, Bitmap currentGradient, int width, int height);

    void drawObject(ShapeFactory sp, Graphics g2D, ForceFieldStyle li);
    BufferedImage createImage(int width, int height);

    void setCenter(Vec p);


    // drawing on Graphics2D

    void drawDot2D(double x, double y, Graphics2D g2D);
    /**
     * The 2D variants take double coordinates, while drawText takes int positions.
     */
    void drawText2D(double x, double y, String txt, Graphics2D g2D);
    void drawOval2D(double x, double y, double w, double h, Graphics2D g2D);
    void fillRect2D(double x, double y, double w, double h, Graphics2D g2D);
    void drawRect2D(double x, double y, double w, double h, Graphics2D g2D);
}
