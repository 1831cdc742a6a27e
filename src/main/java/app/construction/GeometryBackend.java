package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * The drawing API that the script language and the element views draw through. Positions are
 * world coordinates (homogeneous vectors) or pixel offsets from the current position; colors are
 * rgb values from 0 to 1. The calls are recorded (see {@link SnapshotBuffer}) and a port plays
 * them back into its Graphics2D through its {@link Renderer}, which maps the world to the screen.
 */
public interface GeometryBackend {

    // frames and playback

    /** Drops the drawing recorded so far and starts a new frame. */
    void swapBuffers();

    void beginUpdate();

    void endUpdate();

    /** Starts a script: the style and transform start from their defaults. */
    void beginScript();

    void endScript();

    /** A copy of the current frame, e.g. for a trace. */
    GeometryBackend copyState();

    /** Replaces the current frame by the frame of other. */
    void copyFrom(GeometryBackend other);

    /** Disposes all recorded nodes. */
    void release();

    /** Number of frames started so far. */
    int getLevel();

    void renderTo(Renderer renderer, Graphics2D g);

    /** A painter that draws the current frame with renderer, reusing painter where given. */
    Painter2 buildPainter(Renderer renderer, Painter2 painter);

    /** Collects one Bitmap per recorded node into shapes. */
    void collectInfo(ArrayList shapes, Renderer renderer);

    // state

    void saveState();

    void restoreState();

    /** Composes the transform with the two matrices. */
    void applyTransform(Matrix3 origin, Matrix3 offset);

    /** Sets the current position, which texts and the offset drawing calls start from. */
    void setTransform(Vec position);

    void setColor(Vec rgb);

    void setColor(Matrix2 rgb);

    void setColor(Color color);

    /** The current color as a list, to be restored with setColor. */
    Matrix2 saveColor();

    void setLineColor(Matrix2 rgb);

    void setPenColor(Color color);

    void setPointColor(Vec rgb);

    void setPointColor(Matrix2 rgb);

    void setTextColor(Matrix2 rgb);

    void setFillColor(Color color);

    void setStrokeColor(Color color);

    void setAlpha(double alpha);

    void setLineWidth(double width);

    double getLineWidth();

    void setPointSize(double size);

    void setTextSize(double size);

    double getFontSize();

    /** Whether points get a border. */
    void setBorder(boolean border);

    // drawing in world coordinates

    void drawPoint(Vec point);

    void drawPoint(PointHandle point);

    void drawPoint(Vec point, PGElement element);

    /** The selection mark of element at point. */
    void fillPoint(Vec point, PGElement element);

    /** A whole line. */
    void drawLine(Vec line);

    void drawSegment(Vec start, Vec end, boolean arrow);

    void drawSegment(Vec start, Vec end, Vec direction);

    void drawSegment(PointHandle start, PointHandle end);

    void addPolygon(Vec[] points, int count);

    void drawForceField(ShapeFactory field, ForceFieldStyle style);

    /** Fills the screen rectangle between two world points with colors sampled from sampler. */
    void renderGrid(Vec corner, Vec otherCorner, ColorSampler sampler, int step, int finestStep);

    // drawing in pixels, relative to the current position (y upwards)

    void drawString(String text, int x, int y, int align);

    void drawLine(double x1, double y1, double x2, double y2);

    /** A filled rectangle from corner (x1, y1) to corner (x2, y2). */
    void drawRect(double x1, double y1, double x2, double y2);

    /** A filled rectangle of width w and height h at (x, y). */
    void fillRect(double x, double y, double w, double h);
}
