/*
 * Chooses a renderer class for each element type through overloaded createRenderer methods and
 * gives every new renderer the element and the TextPort passed to the constructor. Java picks the
 * overload from the argument's static type at compile time, so a caller holding an element through
 * a more general type gets the overload matching that type. Several types share a renderer class,
 * and OverlayElement gets none.
 */
package app.construction;

import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.ports.TextPort;

public class TextElementFactory extends ElementVisitor {

    /**
     * Also passed to the superclass; this copy is what each createRenderer hands to the renderer
     * it builds.
     */
    private TextPort port;

    public TextElementFactory(TextPort port) {
        super(port);
        this.port = port;
    }

    /**
     * Vectors share the renderer class used for ElementData below.
     */
    public ElementView createRenderer(VectorArrow e) {
        return new PointMarkerPainter(e, port);
    }

    public ElementView createRenderer(Point2 p) {
        return new CircleMarker(p, port);
    }

    public ElementView createRenderer(PointConstruction e) {
        return new ConstructionRenderer(e, port);
    }

    public ElementView createRenderer(Line l) {
        return new LineRenderer(l, port);
    }

    public ElementView createRenderer(TextElement te) {
        return new ElementView2(te, port);
    }

    public ElementView createRenderer(OverlayElement oe) {
        // Returns null instead of a renderer, so callers must check the result before using it.
        return null;
    }

    public ElementView createRenderer(ElementData pt) {
        return new PointMarkerPainter(pt, port);
    }

    public ElementView createRenderer(Polygon2 p) {
        return new PolygonRenderer(p, port);
    }

    public ElementView createRenderer(LineSegmentElement segment) {
        // Shares ConstructionRenderer with PointConstruction and ArrowSegment.
        return new ConstructionRenderer(segment, port);
    }

    public ElementView createRenderer(PointElement pe) {
        return new AngleMarkElement(pe, port);
    }

    public ElementView createRenderer(LabelPG le) {
        return new SimpleLabel(le, port);
    }

    public ElementView createRenderer(AreaElement le) {
        return new AreaRenderer(le, port);
    }

    public ElementView createRenderer(ArrowSegment as) {
        return new ConstructionRenderer(as, port);
    }

    public ElementView createRenderer(Arc a) {
        return new ArcRenderer(a, port);
    }

    public ElementView createRenderer(ElementHandler e) {
        return new BasisRenderer(e, port);
    }

    public ElementView createRenderer(IFSElement x) {
        return new FixedPort(x, port);
    }

    public ElementView createRenderer(PGTG e) {
        return new TreeRenderer(e, port);
    }

    public ElementView createRenderer(PGMElement x) {
        return new ElementHighlighter(x, port);
    }

    public ElementView createRenderer(ComplexNumberElement e) {
        return new RulerLabel(e, port);
    }

    public ElementView createRenderer(BasicNode e) {
        return new BasicElement(e, port);
    }

}
