package app.construction;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Layer that previews a measurement while it is dragged (DefineMeasure): a line from the start
 * point to the end and, when a geometry is set, the distance between them written at its middle.
 */
public class LinePreview implements Layer {

    private Vec start = new Vec();
    private Vec end = new Vec();
    private DoublePoint startScreen = new DoublePoint();
    private DoublePoint endScreen = new DoublePoint();
    private boolean startValid = false;
    private boolean endValid = false;
    private AbstractGeometry geometry;
    private Complex distance = new Complex();

    public static LinePreview create() {
        return new LinePreview();
    }

    /**
     * The geometry the distance is measured in; null shows the line only.
     */
    public void setConstruction(AbstractGeometry geometry) {
        this.geometry = geometry;
    }

    /**
     * Sets the start in world coordinates; tool gives its place on the screen.
     */
    public void setStart(Vec v, DragTool tool) {
        start.assign(v);
        startValid = tool.applyDrag(start, startScreen);
    }

    public void setEnd(Vec v, DragTool tool) {
        end.assign(v);
        endValid = tool.applyDrag(end, endScreen);
    }

    public void drawBackground(Graphics2D g, ViewPort view) {
    }

    public void draw(Graphics2D g, ViewPort view) {
        if (!startValid || !endValid) {
            return;
        }
        int x1 = (int) startScreen.getX(), y1 = (int) startScreen.getY();
        int x2 = (int) endScreen.getX(), y2 = (int) endScreen.getY();
        g.setColor(Color.gray);
        g.drawLine(x1, y1, x2, y2);
        if (geometry != null) {
            geometry.computeValue(start, end, distance);
            g.setColor(Color.black);
            g.drawString(distance.toText(), (x1 + x2) / 2 + 4, (y1 + y2) / 2 - 4);
        }
    }
}
