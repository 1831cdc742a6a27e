package app.construction;

import de.telnetec.ports.SphericalPort;

/**
 * The view factory of a spherical port in polar mode, where every point is shown as its polar
 * great circle and every line as its pole: points get the arc view, lines and segments the point
 * view. All other elements are drawn as in the normal mode.
 */
public class SphericalInteraction extends ViewFactory {

    private SphericalPort port;

    public SphericalInteraction(SphericalPort port) {
        super(port);
        this.port = port;
    }

    public ElementView createRenderer(Point2 type) {
        return new SphericalArc(type, port);
    }

    public ElementView createRenderer(PointConstruction type) {
        return new ExtendedElement(type, port);
    }

    public ElementView createRenderer(ArrowSegment type) {
        return new ExtendedElement(type, port);
    }
}
