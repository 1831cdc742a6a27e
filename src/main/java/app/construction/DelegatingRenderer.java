/*
 * Wraps another renderer and passes almost every call straight on to it, so behaviour differs only
 * where a method here does more than forward. Offset and scale are stored by their setters and
 * read only in setRotation, so they affect rotations requested after they are set, not earlier
 * ones. createImage returns null instead of asking the delegate, so callers of this wrapper get no
 * image.
 */
package app.construction;

import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Forwards most painting calls to another renderer. Rotations are scaled by the
 * configured offset and scale; handles, selections, arcs and objects are not drawn.
 */
public class DelegatingRenderer implements Renderer {

    /**
     * Receives every forwarded call and is set only in the constructor, so a null renderer makes
     * each forwarding method throw a NullPointerException.
     */
    private Renderer delegate;

    private double offset;
    /**
     * Starts at 1 while offset starts at 0, which makes the rotation factor 1, so angles pass
     * unchanged until either setter is called.
     */
    private double scale = 1;

    public void setOffset(double offset) {
        this.offset = offset;
    }

    /**
     * Stored only for setRotation, where it divides the offset to form the factor.
     */
    public void setScale(double factor) {
        this.scale = factor;
    }


    public DelegatingRenderer(Renderer r) {
        this.delegate = r;
    }

    public void drawText(String label, int x, int y, int id, Graphics headlessGraphics) {
        delegate.drawText(label, x, y, id, headlessGraphics);
    }

    public void drawPoint(Vec position, Graphics headlessGraphics) {
        delegate.drawPoint(position, headlessGraphics);
    }

    public void fillPoint(Vec position, Graphics headlessGraphics) {
        delegate.fillPoint(position, headlessGraphics);
    }

    public void drawCross(Vec position, Graphics headlessGraphics) {
        delegate.drawCross(position, headlessGraphics);
    }

    public void drawLine(Vec position, Vec segments, Graphics headlessGraphics, boolean withArrows) {
        // the flag is always passed on as false
        delegate.drawLine(position, segments, headlessGraphics, false);
    }

    public void drawTriangle(Vec position, Vec w, Vec segments, Graphics headlessGraphics) {
        delegate.drawTriangle(position, w, segments, headlessGraphics);
    }

    public void drawPolygon(Vec[] position, int w, Graphics segments) {
        delegate.drawPolygon(position, w, segments);
    }

    public void setLineWidth(double width) {
        delegate.setLineWidth(width);
    }

    public void setDashLength(double m) {
        delegate.setDashLength(m);
    }

    public void setOpacity(double transparency) {
        delegate.setOpacity(transparency);
    }

    public void setRotation(double angle) {
        // The factor is 1 - offset/scale and is applied cubed. With offset 0.5 and scale 1 it is
        // 0.5, so an angle of 40 goes on as 40 * 0.125 = 5. An offset equal to the scale sends 0,
        // an offset above it flips the angle's sign, and a scale of 0 makes the factor infinite or
        // NaN.
        double factor = (scale - offset) / scale;
        angle *= factor * factor * factor;

        delegate.setRotation(angle);
    }

    public void setVisible(boolean visible) {
        delegate.setVisible(visible);
    }

    public void moveTo(Vec vector3D) {
        delegate.moveTo(vector3D);
    }

    public void lineTo(Vec vector3D) {
        delegate.lineTo(vector3D);
    }

    public void addPoint(Vec vector3D) {
        delegate.addPoint(vector3D);
    }

    public void removePoint(Vec unused) {
        delegate.removePoint(unused);
    }

    public void beginPath() {
        delegate.beginPath();
    }

    public void endPath() {
        delegate.endPath();
    }

    public void fillPath() {
        delegate.fillPath();
    }

    public void strokePath() {
        delegate.strokePath();
    }

    public void setPosition(Vec position) {
        delegate.setPosition(position);
    }

    public void drawHandle(Vec position, Graphics headlessGraphics) {
        // this mode does not have to call that at all
    }

    public void drawSelection(Vec position, Graphics headlessGraphics) {
        // this mode does not have to call that at all
    }

    public void drawConnection(Matrix3 sourceGeometry, Matrix3 targetGeometry) {
        delegate.drawConnection(sourceGeometry, targetGeometry);
    }

    public void drawLink(Matrix3 sourceGeometry, Matrix3 targetGeometry) {
        delegate.drawLink(sourceGeometry, targetGeometry);
    }

    public void drawArc(Vec position1, Vec position2, ColorSampler colors, Bitmap two, int anchor, int alignment) {
    }

    public void drawObject(ShapeFactory shapes, Graphics headlessGraphics, ForceFieldStyle capabilities) {
    }

    /**
     * Returns null rather than forwarding, so a caller that creates images through this wrapper
     * must handle a missing image.
     */
    public BufferedImage createImage(int width, int height) {
        return null;
    }


    public void setCenter(Vec vector3D) {
        delegate.setCenter(vector3D);
    }

    public void drawDot2D(double x, double y, Graphics2D g) {
        delegate.drawDot2D(x, y, g);
    }

    public void drawRect2D(double x, double y, double width, double height, Graphics2D g) {
        delegate.drawRect2D(x, y, width, height, g);
    }

    public void drawText2D(double x, double y, String text, Graphics2D g) {
        delegate.drawText2D(x, y, text, g);
    }

    public void fillRect2D(double x, double y, double width, double height, Graphics2D g) {
        delegate.fillRect2D(x, y, width, height, g);
    }

    public void drawOval2D(double x, double y, double width, double height, Graphics2D g) {
        delegate.drawOval2D(x, y, width, height, g);
    }

}
