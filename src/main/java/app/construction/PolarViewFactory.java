package app.construction;

import de.telnetec.ports.EuclideanPort;

/**
 * The view factory of a Euclidean port in polar mode, where every point is shown as its polar
 * line and every line as its pole: points get the line view, lines and segments the point view.
 * All other elements are drawn as in the normal mode.
 */
public class PolarViewFactory extends ElementViewFactory {

    private EuclideanPort port;

    public PolarViewFactory(EuclideanPort port) {
        super(port);
        this.port = port;
    }

    public ElementView createRenderer(Point2 point) {
        return new LineLabel(point, port);
    }

    public ElementView createRenderer(PointConstruction construction) {
        return new ExtendedElement(construction, port);
    }

    public ElementView createRenderer(ArrowSegment segment) {
        return new ExtendedElement(segment, port);
    }
}
