/*
 * Picks the view class for each kind of geometric element through overloaded createRenderer
 * methods, each wrapping the element with the port given at construction. Java picks an overload
 * by the argument's static type. Two methods also look at the element: text of type TextElement2
 * gets an editor, and an arrow whose arc flag is set gets an arc view. Some views serve several
 * kinds: ConicView for ElementData and CircleElement, LocusRescaler for Line and LocusInterval2,
 * and LineLabel for PointConstruction and ArrowSegment.
 */
package app.construction;

import de.telnetec.geometry.PGMElement;
import de.telnetec.ports.EuclideanPort;

public class ElementViewFactory extends ElementVisitor {
    /**
     * Kept here as well as passed to the superclass; every created view receives this port.
     */
    private EuclideanPort port;

    public ElementViewFactory(EuclideanPort port) {
        super(port);
        this.port = port;
    }

    public ElementView createRenderer(Point2 point) {
        return new ExtendedElement(point, port);
    }

    public ElementView createRenderer(PointConstruction construction) {
        return new LineLabel(construction, port);
    }

    public ElementView createRenderer(ArrowSegment segment) {
        return new LineLabel(segment, port);
    }

    public ElementView createRenderer(Line line) {
        return new LocusRescaler(line, port);
    }

    public ElementView createRenderer(LocusInterval2 interval) {
        return new LocusRescaler(interval, port);
    }

    public ElementView createRenderer(TextElement text) {
        if (text instanceof TextElement2) {
            return new TextEditor(text, port);
        }
        return new TextLabelElement(text, port);
    }

    public ElementView createRenderer(VectorArrow arrow) {
        if (arrow.arc) {
            return new ArcElement(arrow, port);
        }
        return new VectorArrowView(arrow, port);
    }

    public ElementView createRenderer(ElementData data) {
        return new ConicView(data, port);
    }

    public ElementView createRenderer(Polygon2 polygon) {
        return new PolygonView(polygon, port);
    }

    public ElementView createRenderer(PointElement point) {
        return new ArcElement2(point, port);
    }

    public ElementView createRenderer(TextBox label) {
        return new TextLabel(label, port);
    }

    public ElementView createRenderer(CircleElement circle) {
        return new ConicView(circle, port);
    }

    public ElementView createRenderer(IFSElement ifs) {
        return new PolylineElement(ifs, port);
    }

    public ElementView createRenderer(PGMElement element) {
        return new ElementOverlay(element, port);
    }
}
