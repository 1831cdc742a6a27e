package app.construction;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A graph algorithm tool whose algorithm is a drawing over the vertices, such as a convex hull.
 * The vertices are plain points (no edges). Each step loads the points again (loadPoints); from
 * then on every port of the document draws the result through draw, on top of the elements,
 * until the algorithm starts over.
 */
public abstract class GeometryTool extends GraphAlgorithmTool implements Layer {

    /** Set once the first step has loaded the points; draw needs them. */
    private boolean loaded = false;

    private SnapshotBuffer buffer = new SnapshotBuffer();

    /** Reads the points the drawing is made of (usually through getPoints). */
    public abstract void loadPoints();

    /** Draws the result of the algorithm. */
    public abstract void draw(GeometryBackend h);

    /**
     * The vertices of the graph as point handles, in the order of the graph.
     */
    public PointHandle[] getPoints() {
        PointHandle[] points = new PointHandle[graph.vertexCount()];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointHandle((Point2) graph.getVertex(i).getObject().getElement());
        }
        return points;
    }

    /** Shows s in the status line of the document. */
    public void setStatus(String s) {
        if (kernel != null)
            kernel.setStatus(s);
    }

    public void init() {
        loaded = false;
    }

    public void runAlgorithm() {
        loadPoints();
        loaded = true;
        updateUnlessInspecting();
    }

    /**
     * Besides the overlays, the tool draws into every port of d.
     */
    public void writeContents(Document d) {
        super.writeContents(d);
        for (int i = 0; i < d.ports.getViewCount(); i++)
            d.ports.getView(i).addLayer(this);
    }

    public void deleteChildren() {
        super.deleteChildren();
        if (kernel == null)
            return;
        for (int i = 0; i < kernel.ports.getViewCount(); i++)
            kernel.ports.getView(i).removeLayer(this);
    }

    public void draw(Graphics2D g, ViewPort view) {
        if (!loaded)
            return;
        buffer.swapBuffers();
        draw(buffer);
        buffer.renderTo(view.getRenderer(), g);
    }

    public void drawBackground(Graphics2D g, ViewPort view) {
    }

    public boolean allowsEdges() {
        return false;
    }

    public boolean allowsDirectedEdges() {
        return false;
    }

    public int getStartMode() {
        return 0;
    }

    public Color getDefaultColor() {
        return Color.blue;
    }

    public Color getSpecialColor() {
        return Color.gray;
    }
}
